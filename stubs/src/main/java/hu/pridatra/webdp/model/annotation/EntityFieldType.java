// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

/**
 * Entitásmező megjelenítése
 */
public @interface EntityFieldType {

    String fieldType();

    String defaultLabel();

    boolean mandatory();

    boolean editable() default true;
}
