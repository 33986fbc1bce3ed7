// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.common;

import java.io.Serializable;

/**
 * Üzleti entitás
 */
public interface BusinessEntityHolder extends Serializable {
}
