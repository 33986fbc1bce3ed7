// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

/**
 * Kódtárból választható mező
 */
public @interface CodeBaseField {

    String value();
}
