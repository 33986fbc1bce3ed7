// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.cache;

/**
 * Gyorsítótárat használó komponens
 */
public interface CachingManager {

    void loadCaches();
}
