// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.rule;

import hu.pridatra.webdp.model.validation.ValidationResult;

import java.util.List;

/**
 * Szabály
 * @param <T> Az entitás, amelyre a szabály fut
 */
public interface WebdpRule<T> {

    /**
     * @return A hibák; null vagy üres, ha nincs
     */
    List<ValidationResult> doFire(T businessEntity, RuleFiringContext context);

    /**
     * A szabály futtatásának környezete
     */
    class RuleFiringContext {
    }
}
