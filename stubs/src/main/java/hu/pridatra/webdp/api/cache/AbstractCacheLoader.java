// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.cache;

/**
 * Egy gyorsítótár tartalmát (újra)betöltő eljárás
 */
public abstract class AbstractCacheLoader {

    public abstract void load();
}
