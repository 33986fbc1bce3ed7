// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.ruleexecutor.executorimpl;

import hu.pridatra.webdp.model.common.BusinessEntityHolder;
import hu.pridatra.webdp.model.rule.WebdpRule;

/**
 * Az entitás adataiból validáló szabály
 */
public abstract class StaticValidationRule implements WebdpRule<BusinessEntityHolder> {
}
