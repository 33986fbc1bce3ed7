// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.ruleexecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Egy szabályt adó metódus jelölése a @UIRuleContainer osztályban
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UIRule {

    String name();

    int univ();
}
