/*
 * Extends the cached holiday manager with weekend generation, a work-day search in either
 * direction and save and delete that keep the date cache in step. generateWeekends finds the
 * latest WEEKEND row, decides which year ranges still need Saturday and Sunday rows, batch-saves
 * them and reloads the cache. The work-day search steps day by day over cached holidays and
 * returns midnight of the day it finds.
 */
package hu.pridatra.rate.ejb;

import hu.pridatra.rate.model.Holiday;
import hu.pridatra.rateapi.ejb.HolidayManager;
import hu.pridatra.rateapi.ejb.HolidayManagerRemote;
import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.rateapi.util.HolidayType;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.model.statemachine.DefaultStateMachine;
import hu.pridatra.webdp.model.user.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.joda.time.DateMidnight;

@Stateless
@Local(HolidayManager.class)
@Remote(HolidayManagerRemote.class)
public class HolidayManagerBean extends BasicHolidayManagerBean implements HolidayManager {

	@Override
	public void generateWeekends(User user) {
		Holiday lastGeneratedWeekend = getLastHoliday();
		Date lastWeekend = lastGeneratedWeekend != null ? lastGeneratedWeekend.getHolidayDate() : null;
		Date currentDate = new Date();
		Calendar cal = Calendar.getInstance();
		// With no weekend rows, or only ones before now, the rest of the current year from today
		// is generated, then the whole next year.
		if (lastWeekend == null || lastWeekend.compareTo(currentDate) < 0) {
			cal.setTime(currentDate);
			// Calendar.MONTH is zero-based, as the GregorianCalendar constructor in generateYear
			// expects.
			generateYear(user, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			generateYear(user, cal.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		} else {
			// cal still holds the current moment here, so this advances it to next year.
			cal.add(Calendar.YEAR, 1);
			// Next year is generated only if the latest weekend lies before its 1 January. A
			// latest weekend later this year triggers it. One already inside next year does not.
			if (lastWeekend.compareTo(new GregorianCalendar(cal.get(Calendar.YEAR), Calendar.JANUARY, 1).getTime())<0) {
				generateYear(user, cal.get(Calendar.YEAR), Calendar.JANUARY, 1);				
			}
			
		}
		// Clearing and reloading brings the newly saved weekend rows into the date cache.
		holidayCacheByDate.clear();
		holidayCacheByDate.load();
	}

	private void generateYear(User user, int year, int month, int firstDay) {
		Collection<Holiday> weekends = new ArrayList<Holiday>();

		Calendar cal = new GregorianCalendar(year, month, firstDay);
		// The loop walks one day at a time from the start day until the calendar rolls into the
		// following year.
		do {
			int day = cal.get(Calendar.DAY_OF_WEEK);
			if ((day == Calendar.SATURDAY) || (day == Calendar.SUNDAY)) {
				Holiday weekend = new Holiday();
				weekend.setHolidayDate(cal.getTime());
				weekend.setType(HolidayType.WEEKEND);
				// Each generated row starts in the CREATED state with "create" as its last
				// transition.
				weekend.setState(DefaultStateMachine.Status.CREATED.name());
				weekend.setLastTransition("create");
				weekends.add(weekend);
			}
			cal.add(Calendar.DAY_OF_YEAR, 1);
		} while (cal.get(Calendar.YEAR) == year);
		// All rows for the range go in one batch, with the user's id as the execution context.
		saveBatch(weekends, new MethodExecutionContext(user.getId()));
	}

	private Holiday getLastHoliday() {
		// The subquery finds the latest WEEKEND date. The outer query returns the Holiday on that
		// date.
		String jpql = "select holiday from Holiday holiday where holiday.holidayDate = (select max(h1.holidayDate) from Holiday h1 where h1.type = ?1)";
		return runJPQLQueryWithSingleResult(jpql, Holiday.class, new Object[] { HolidayType.WEEKEND });
	}

	@Override
	public Date getNextWorkday(Date date) {
		// This overrides the base version so the result is also truncated to midnight.
		return getNextWorkDay(date, true);
	}

	public Date getPrevWorkDay(Date date) {
		return getNextWorkDay(date, false);
	}

	/**
	 * With forward false the search steps backwards. Example: Monday 14:30, with Saturday and
	 * Sunday cached, gives Friday 00:00.
	 */
	public Date getNextWorkDay(Date date, boolean forward) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		this.rollDay(cal, forward);
		while (this.isHoliday(cal.getTime())) {
			this.rollDay(cal, forward);
		}
		return new DateMidnight(cal.getTime()).toDate();
	}

	private void rollDay(Calendar calendar, boolean forward) {
		calendar.add(Calendar.DAY_OF_MONTH, (forward ? 1 : -1));
	}

	@Override
	public HolidayIntf save(Object entity, MethodExecutionContext executionContext) {
		Holiday savedHoliday = getCrudManager().save((Holiday) entity,executionContext);
		// The cache key comes from the saved holiday's date at midnight, so isHoliday sees the
		// change without a reload.
		holidayCacheByDate.put(new DateMidnight(savedHoliday.getHolidayDate()).toDate(), (Holiday) entity);
		return savedHoliday;
	}

	@Override
	public void delete(Object entity, MethodExecutionContext executionContext) {
		getCrudManager().delete((Holiday) entity,executionContext);
		// The key is the whole day, so this removes whatever holiday was cached for that date.
		holidayCacheByDate.remove(new DateMidnight(((HolidayIntf) entity).getHolidayDate()).toDate());
	}
}
