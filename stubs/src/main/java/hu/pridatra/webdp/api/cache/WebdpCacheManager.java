// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.cache;

/**
 * A gyorsítótárak nyilvántartása
 */
public interface WebdpCacheManager {

    <K, V> WebdpCache<K, V> getCache(String name);
}
