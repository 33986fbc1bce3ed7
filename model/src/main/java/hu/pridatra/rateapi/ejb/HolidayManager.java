/*
 * Extends the platform's workday calendar, which answers next-workday and holiday queries and
 * loads caches, with generating weekend entries for a user and saving or deleting holiday
 * entities.
 */
package hu.pridatra.rateapi.ejb;

import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.model.user.User;

/**
 * Ünnepnapkezelő
 */
public interface HolidayManager extends hu.pridatra.webdp.api.holiday.HolidayManager {

    void generateWeekends(User user);

    HolidayIntf save(Object entity, MethodExecutionContext executionContext);

    void delete(Object entity, MethodExecutionContext executionContext);
}
