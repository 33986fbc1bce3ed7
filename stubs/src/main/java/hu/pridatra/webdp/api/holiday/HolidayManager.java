// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.holiday;

import hu.pridatra.webdp.cache.CachingManager;

import java.util.Date;

/**
 * A platform munkanap-naptára
 */
public interface HolidayManager extends CachingManager {

    Date getNextWorkday(Date date);

    Boolean isHoliday(Date date);
}
