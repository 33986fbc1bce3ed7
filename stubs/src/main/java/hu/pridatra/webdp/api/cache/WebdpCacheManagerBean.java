// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.cache;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.Singleton;

/**
 * Nevenként egy gyorsítótárat tart, az alkalmazás teljes élettartamára
 */
@Singleton
public class WebdpCacheManagerBean implements WebdpCacheManager {

    private final Map<String, WebdpCache<?, ?>> caches = new HashMap<String, WebdpCache<?, ?>>();

    @Override
    @SuppressWarnings("unchecked")
    public <K, V> WebdpCache<K, V> getCache(String name) {
        if (!caches.containsKey(name)) {
            caches.put(name, new WebdpCache<K, V>());
        }
        return (WebdpCache<K, V>) caches.get(name);
    }
}
