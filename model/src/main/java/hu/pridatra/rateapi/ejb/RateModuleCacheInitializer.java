package hu.pridatra.rateapi.ejb;

/**
 * A modul gyorsítótárait induláskor betöltő komponens
 */
public interface RateModuleCacheInitializer {
}
