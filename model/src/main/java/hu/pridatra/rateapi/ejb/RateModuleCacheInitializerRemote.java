package hu.pridatra.rateapi.ejb;

/**
 * Távoli nézet
 */
public interface RateModuleCacheInitializerRemote extends RateModuleCacheInitializer {
}
