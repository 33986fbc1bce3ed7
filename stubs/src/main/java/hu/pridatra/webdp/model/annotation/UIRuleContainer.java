// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Egy entitás szabályait tartó osztály
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UIRuleContainer {

    Class<?> businessEntityClass();
}
