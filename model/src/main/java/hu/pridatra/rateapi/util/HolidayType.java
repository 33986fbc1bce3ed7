package hu.pridatra.rateapi.util;

/**
 * Ünnepnap típusa
 */
public enum HolidayType {
    /**
     * WEEKEND entries are generated in bulk; HOLIDAY entries are saved one at a time.
     */
    HOLIDAY, WEEKEND
}
