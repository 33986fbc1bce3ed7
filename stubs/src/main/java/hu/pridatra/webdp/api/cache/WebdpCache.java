// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Névvel azonosított, memóriában tartott gyorsítótár
 */
public class WebdpCache<K, V> {

    private final Map<K, V> entries = new ConcurrentHashMap<K, V>();

    private AbstractCacheLoader cacheLoader;

    public V get(K key) {
        return entries.get(key);
    }

    public void put(K key, V value) {
        entries.put(key, value);
    }

    public void remove(K key) {
        entries.remove(key);
    }

    public void clear() {
        entries.clear();
    }

    public void setCacheLoader(AbstractCacheLoader cacheLoader) {
        this.cacheLoader = cacheLoader;
    }

    /**
     * Lefuttatja a beállított betöltőt
     */
    public void load() {
        cacheLoader.load();
    }
}
