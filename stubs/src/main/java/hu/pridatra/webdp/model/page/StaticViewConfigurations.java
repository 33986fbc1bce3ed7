// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.page;

/**
 * Az entitás képernyőinek nevei
 */
public @interface StaticViewConfigurations {

    String list();

    String edit();

    String view();

    String selector();
}
