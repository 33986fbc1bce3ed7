// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.annotation;

/**
 * Az entitás modulja
 */
public @interface WebdpModule {

    String value();

    String defaultLabel();
}
