// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

import hu.pridatra.webdp.model.common.BusinessMethodType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Üzleti metódus leírása; a platform a methodKey alapján találja meg
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BusinessMethodDescriptor {

    String methodKey();

    BusinessMethodType type();

    String nameUniv();

    boolean confirmationRequired() default false;

    String confirmationMessageUniv() default "";
}
