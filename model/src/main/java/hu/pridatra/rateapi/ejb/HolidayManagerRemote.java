package hu.pridatra.rateapi.ejb;

/**
 * Távoli nézet
 */
public interface HolidayManagerRemote extends HolidayManager {
}
