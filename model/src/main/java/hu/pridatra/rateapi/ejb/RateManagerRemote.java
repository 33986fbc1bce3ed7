package hu.pridatra.rateapi.ejb;

/**
 * Távoli nézet
 */
public interface RateManagerRemote extends RateManager {
}
