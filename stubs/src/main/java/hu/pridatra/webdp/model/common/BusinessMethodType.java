// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.common;

/**
 * Üzleti metódus fajtája
 */
public enum BusinessMethodType {
    OPERATION
}
