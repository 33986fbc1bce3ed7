// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

/**
 * Egy entitás üzleti metódusait tartó osztály
 */
public @interface BusinessMethodContainer {

    Class<?> businessEntityClass();
}
