/*
 * Answers holiday questions from an in-memory cache keyed by calendar day at midnight. init binds
 * the named cache after injection. loadCaches installs a loader that refills the cache from every
 * Holiday row and runs it once. isHoliday and getNextWorkday read only the cache, so they reflect
 * the database as of the last load or cache update.
 */
package hu.pridatra.rate.ejb;

import hu.pridatra.rate.model.Holiday;
import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.rateapi.util.HolidayType;
import hu.pridatra.webdp.api.cache.AbstractCacheLoader;
import hu.pridatra.webdp.api.cache.WebdpCache;
import hu.pridatra.webdp.api.cache.WebdpCacheManager;
import hu.pridatra.webdp.api.holiday.HolidayManager;
import hu.pridatra.webdp.ejb.core.AbstractManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.joda.time.DateMidnight;

@Stateless
public class BasicHolidayManagerBean extends AbstractManager implements HolidayManager {

  @EJB
  protected WebdpCacheManager cacheManager;

  protected WebdpCache<Date, HolidayIntf> holidayCacheByDate;

  @PostConstruct
  public void init() {
    // Subclasses use this same cache instance for their own updates and reloads.
    holidayCacheByDate = cacheManager.getCache("Holiday cache");
  }

  @Override
  public Date getNextWorkday(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    this.rollDay(cal);
    // The search starts on the day after the input. Example: on a Friday, with Saturday and Sunday
    // cached as WEEKEND, the loop skips both and returns Monday, with the input's time of day
    // kept.
    while (this.isHoliday(cal.getTime())) {
      this.rollDay(cal);
    }
    return cal.getTime();
  }

  void rollDay(Calendar calendar) {
    calendar.add(Calendar.DAY_OF_MONTH, 1);
  }

  @Override
  public Boolean isHoliday(Date date) {
    // The date is truncated to midnight in the default time zone, so any time on a day finds that
    // day's key.
    HolidayIntf holiday = holidayCacheByDate.get(new DateMidnight(date.getTime()).toDate());
    // Cached holidays of any other type count as workdays.
    return holiday != null && (HolidayType.HOLIDAY.equals(holiday.getType()) || HolidayType.WEEKEND.equals(holiday.getType()));
  }

  @Override
  public void loadCaches() {
    AbstractCacheLoader cacheLoader = new AbstractCacheLoader() {
      @Override
      public void load() {
        List<Holiday> holidays = findAll(Holiday.class);
        // The cache is cleared before refilling, so rows deleted from the database no longer
        // remain in it.
        holidayCacheByDate.clear();
        for (Holiday holiday : holidays) {
          // If two holidays fall on the same day, the later one in the list overwrites the
          // earlier.
          holidayCacheByDate.put(new DateMidnight(holiday.getHolidayDate()).toDate(), holiday);
        }
      }
    };
    // The loader is installed on the cache so it can be rerun later. HolidayManagerBean calls load
    // after generating weekends.
    holidayCacheByDate.setCacheLoader(cacheLoader);
    cacheLoader.load();
  }


}
