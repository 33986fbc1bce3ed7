/*
 * A holiday entry: a calendar date together with its kind, either HOLIDAY or WEEKEND.
 */
package hu.pridatra.rateapi.model;

import hu.pridatra.rateapi.util.HolidayType;

import java.util.Date;

/**
 * Ünnepnap
 */
public interface HolidayIntf {

    HolidayType getType();

    void setType(HolidayType type);

    Date getHolidayDate();

    void setHolidayDate(Date holidayDate);
}
