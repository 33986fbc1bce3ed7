package hu.pridatra.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.pridatra.rate.bm.HolidayBusinessMethods;
import hu.pridatra.rate.bm.RateBusinessMethods;
import hu.pridatra.rate.model.Holiday;
import hu.pridatra.rate.model.Rate;
import hu.pridatra.rateapi.ejb.HolidayManager;
import hu.pridatra.rateapi.ejb.HolidayManagerRemote;
import hu.pridatra.rateapi.ejb.RateManager;
import hu.pridatra.rateapi.ejb.RateManagerRemote;
import hu.pridatra.rateapi.ejb.RateModuleCacheInitializerRemote;
import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.rateapi.model.RateIntf;
import hu.pridatra.rateapi.util.HolidayType;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.api.exception.ValidationException;
import hu.pridatra.webdp.ejb.webdpbusinessmethod.BusinessMethodExecutor;
import hu.pridatra.webdp.model.user.User;
import hu.pridatra.webdp.util.EJBHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Date;

import javax.ejb.embeddable.EJBContainer;

import org.joda.time.DateMidnight;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A modul feladatai a telepített beaneken keresztül, egy beágyazott konténerben
 */
public class RateModuleTest {

    private static final MethodExecutionContext CONTEXT = new MethodExecutionContext(1L);

    private static EJBContainer container;

    private static RateManager rateManager;

    private static HolidayManager holidayManager;

    /**
     * Egy első indítás adatot hagy az adatbázisban; a második indításnak azt kell betöltenie
     */
    @BeforeClass
    public static void start() {
        // The first container stores data. Restarting on the same in-memory database shows that
        // startup loads the caches from it.
        container = RateModuleExample.start();
        lookUpManagers();
        // Scale 100, so 40000 reads back as 400.
        rateManager.saveRate(rate("SEED", day(2024, 1, 2), "40000"), CONTEXT);
        // January 1 2031 is a Wednesday, so isHoliday is true only because of this entry.
        holidayManager.save(holiday(day(2031, 1, 1)), CONTEXT);
        container.close();
        container = RateModuleExample.start();
        lookUpManagers();
    }

    private static void lookUpManagers() {
        rateManager = (RateManager) EJBHelper.getInstance().getEjb(RateManager.class);
        holidayManager = (HolidayManager) EJBHelper.getInstance().getEjb(HolidayManager.class);
    }

    @AfterClass
    public static void stop() {
        container.close();
    }

    @Test
    public void startLoadsTheCachesFromTheDatabase() {
        // Served from the cache: SEED's value date, January 2, is not later than June 1.
        assertValue("400", rateManager.getRateValueByParam(day(2024, 6, 1), "SEED", "EUR"));
        assertTrue(holidayManager.isHoliday(day(2031, 1, 1)));
    }

    @Test
    public void saveRateRefusesEmptyMandatoryFieldsAndASecondRateOnTheSameValidityStart() {
        // All five missing fields come back in one exception, in field order.
        assertRefused("[type: wdp/1520, currency: wdp/1520, valueDate: wdp/1520, validityStart: wdp/1520, value: wdp/1520]",
                rateManager.createRate());
        rateManager.saveRate(rate("SAVE", day(2024, 2, 1), "30000"), CONTEXT);
        // Same validity start, February 1 10:00, as the rate just saved.
        assertRefused("[wdprate/existsRateOnDate]", rate("SAVE", day(2024, 2, 1), "30100"));
        // An older value date saved after a newer one leaves February 1 in the cache.
        rateManager.saveRate(rate("SAVE", day(2024, 1, 1), "29000"), CONTEXT);
        assertValue("300", rateManager.getRateValueByParam(day(2024, 3, 1), "SAVE", "EUR"));
        // January 15 is before the cached value date, so the database answers: 29000 / 100 = 290.
        assertValue("290", rateManager.getRateValueByParam(day(2024, 1, 15), "SAVE", "EUR"));
        Rate withoutSellAndBuy = rate("SAVE", day(2024, 4, 1), "31000");
        withoutSellAndBuy.setValueSell(null);
        withoutSellAndBuy.setValueBuy(null);
        rateManager.saveRate(withoutSellAndBuy, CONTEXT);
        assertValue("310", rateManager.getRateValueByParam(day(2024, 4, 2), "SAVE", "EUR"));
        // Null sell value stays null through scaling.
        assertNull(rateManager.getRateSellValueByParam(day(2024, 4, 2), "SAVE", "EUR"));
    }

    @Test
    public void readRatesFromTheCacheOrTheDatabaseWithOrWithoutStrictDateMatch() {
        RateIntf older = rateManager.saveRate(rate("READ", day(2024, 3, 1), "35000"), CONTEXT);
        rateManager.saveRate(rate("READ", day(2024, 3, 5), "36000"), CONTEXT);
        // 36000 / 100 = 360; sell 36200 / 100 = 362; buy 35800 / 100 = 358.
        assertValue("360", rateManager.getRateValueByParam(day(2024, 3, 10), "READ", "EUR"));
        assertValue("362", rateManager.getRateSellValueByParam(day(2024, 3, 10), "READ", "EUR"));
        assertValue("358", rateManager.getRateBuyValueByParam(day(2024, 3, 10), "READ", "EUR"));
        assertValue("350", rateManager.getRateValueByParam(day(2024, 3, 3), "READ", "EUR"));
        assertValue("352", rateManager.getRateSellValueByParam(day(2024, 3, 3), "READ", "EUR", false));
        assertValue("348", rateManager.getRateBuyValueByParam(day(2024, 3, 3), "READ", "EUR"));
        // Strict match on March 3: no rate has that value date.
        assertNull(rateManager.getRateValueByParam(day(2024, 3, 3), "READ", "EUR", true));
        assertValue("350", rateManager.getRateValueByParam(day(2024, 3, 1), "READ", "EUR", true));
        assertValue("360", rateManager.getRateValueByParam(day(2024, 3, 5), "READ", "EUR", true));
        // Before the first value date: the cache entry is newer and the database finds nothing.
        assertNull(rateManager.getRateValueByParam(day(2024, 2, 1), "READ", "EUR"));
        // No USD entry in the cache, so null comes back without a database query.
        assertNull(rateManager.getRateValueByParam(day(2024, 3, 10), "READ", "USD"));
        assertEquals(older.getId(), rateManager.getRateByParam(day(2024, 3, 3), "READ", "EUR").getId());
        // Needs the exact validity start, 10:00; midnight March 3 below finds nothing.
        assertTrue(rateManager.existsRateOnDate(older.getValidityStart(), "READ", "EUR"));
        assertFalse(rateManager.existsRateOnDate(day(2024, 3, 3), "READ", "EUR"));
        assertTrue(rateManager.createRate() instanceof Rate);
        assertEquals(Rate.class, rateManager.getRateInterfaceClass());
    }

    @Test
    public void deleteRateFallsBackToTheNewestRemainingRate() {
        RateIntf older = rateManager.saveRate(rate("DEL", day(2024, 4, 1), "10000"), CONTEXT);
        RateIntf newer = rateManager.saveRate(rate("DEL", day(2024, 4, 2), "20000"), CONTEXT);
        // Deleting the cached rate must fall back to the older one from the database.
        rateManager.deleteRate(newer, CONTEXT);
        assertValue("100", rateManager.getRateValueByParam(day(2024, 5, 1), "DEL", "EUR"));
        rateManager.deleteRate(older, CONTEXT);
        assertNull(rateManager.getRateValueByParam(day(2024, 5, 1), "DEL", "EUR"));
    }

    @Test
    public void generateWeekendsCoversTodayToTheEndOfNextYearOnce() throws Exception {
        holidayManager.generateWeekends(new User(1L));
        // The second call must store nothing new.
        holidayManager.generateWeekends(new User(1L)); // a second weekend on the same date would break the unique key
        // Joda day 6 is Saturday: the Saturday of next week.
        DateMidnight saturday = new DateMidnight().plusWeeks(1).withDayOfWeek(6);
        assertTrue(holidayManager.isHoliday(saturday.toDate()));
        assertTrue(holidayManager.isHoliday(saturday.plusDays(1).toDate()));
        assertFalse(holidayManager.isHoliday(saturday.plusDays(2).toDate()));
        // Saturday of the week holding December 24 next year, near the end of the generated range.
        assertTrue(holidayManager.isHoliday(new DateMidnight(new DateMidnight().getYear() + 1, 12, 24).withDayOfWeek(6).toDate()));
        // as at the end of December: next year's last stored weekend is before a year from today
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:rate", "sa", "");
                PreparedStatement statement = connection.prepareStatement("delete from rate_holiday where type = 'WEEKEND' and holiday_date >= ?")) {
            // Deleted straight in H2, bypassing the manager and its cache.
            statement.setDate(1, new java.sql.Date(new DateMidnight().plusYears(1).getMillis()));
            statement.executeUpdate();
        }
        // Regenerating after the direct delete must still succeed.
        holidayManager.generateWeekends(new User(1L));
        assertTrue(holidayManager.isHoliday(saturday.toDate()));
    }

    @Test
    public void holidayCalendarSkipsWeekendsAndHolidays() {
        holidayManager.generateWeekends(new User(1L));
        // Friday two weeks ahead; its weekend is generated above.
        DateMidnight friday = new DateMidnight().plusWeeks(2).withDayOfWeek(5);
        hu.pridatra.webdp.api.holiday.HolidayManager platformManager = (hu.pridatra.webdp.api.holiday.HolidayManager) EJBHelper
                .getInstance().getEjb(hu.pridatra.webdp.api.holiday.HolidayManager.class);
        // Friday 15:00 gives Monday midnight: time is dropped and the weekend is skipped.
        assertEquals(friday.plusDays(3).toDate(), holidayManager.getNextWorkday(friday.toDateTime().plusHours(15).toDate()));
        // Same bean reached through the platform interface.
        assertEquals(friday.plusDays(3).toDate(), platformManager.getNextWorkday(friday.toDate()));
        HolidayIntf monday = holidayManager.save(holiday(friday.plusDays(3).toDate()), CONTEXT);
        // Making Monday a holiday moves the answer to Tuesday.
        assertEquals(friday.plusDays(4).toDate(), holidayManager.getNextWorkday(friday.toDate()));
        assertEquals(friday.plusDays(4).toDate(), platformManager.getNextWorkday(friday.toDate()));
        assertTrue(platformManager.isHoliday(friday.plusDays(3).toDate()));
        // Removed so other tests see Monday as a workday.
        holidayManager.delete(monday, CONTEXT);
    }

    @Test
    public void savedAndDeletedHolidaysAnswerAtOnce() {
        // Save and delete update the cache directly, with no reload.
        HolidayIntf holiday = holidayManager.save(holiday(day(2031, 5, 5)), CONTEXT);
        assertTrue(holidayManager.isHoliday(day(2031, 5, 5)));
        holidayManager.delete(holiday, CONTEXT);
        assertFalse(holidayManager.isHoliday(day(2031, 5, 5)));
    }

    @Test
    public void remoteViewsAnswer() {
        RateManagerRemote rateRemote = (RateManagerRemote) EJBHelper.getInstance().getEjb(RateManagerRemote.class);
        HolidayManagerRemote holidayRemote = (HolidayManagerRemote) EJBHelper.getInstance().getEjb(HolidayManagerRemote.class);
        assertValue("400", rateRemote.getRateValueByParam(day(2024, 6, 1), "SEED", "EUR"));
        assertTrue(holidayRemote.isHoliday(day(2031, 1, 1)));
        assertNotNull(EJBHelper.getInstance().getEjb(RateModuleCacheInitializerRemote.class));
    }

    @Test
    public void holidayBusinessMethodsSaveAndDeleteAFutureHoliday() throws Exception {
        HolidayIntf holiday = BusinessMethodExecutor.execute(HolidayBusinessMethods.class, "saveBusinessEntityMethod",
                holiday(day(2031, 6, 2)), CONTEXT);
        assertTrue(holidayManager.isHoliday(day(2031, 6, 2)));
        BusinessMethodExecutor.execute(HolidayBusinessMethods.class, "deleteBusinessEntityMethod", (Holiday) holiday, CONTEXT);
        assertFalse(holidayManager.isHoliday(day(2031, 6, 2)));
    }

    @Test
    public void holidayBusinessMethodsRefuseToDeleteAPastHoliday() throws Exception {
        // Saved through the manager; only the business method refuses to delete past dates.
        Holiday past = (Holiday) holidayManager.save(holiday(day(2020, 1, 6)), CONTEXT);
        try {
            BusinessMethodExecutor.execute(HolidayBusinessMethods.class, "deleteBusinessEntityMethod", past, CONTEXT);
            fail("deleted");
        } catch (ValidationException e) {
            assertEquals("[wdprate/pastDateDeleteError]", e.getMessage());
        }
        assertTrue(holidayManager.isHoliday(day(2020, 1, 6)));
    }

    @Test
    public void rateBusinessMethodsSaveAndDeleteRates() throws Exception {
        try {
            // An empty rate fails the mandatory-field check first.
            BusinessMethodExecutor.execute(RateBusinessMethods.class, "saveBusinessEntityMethod", new Rate(), CONTEXT);
            fail("saved");
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("[type: wdp/1520"));
        }
        Rate rate = BusinessMethodExecutor.execute(RateBusinessMethods.class, "saveBusinessEntityMethod",
                rate("BM", day(2024, 7, 1), "38000"), CONTEXT);
        assertValue("380", rateManager.getRateValueByParam(day(2024, 7, 2), "BM", "EUR"));
        BusinessMethodExecutor.execute(RateBusinessMethods.class, "deleteBusinessEntityMethod", rate, CONTEXT);
        assertNull(rateManager.getRateValueByParam(day(2024, 7, 2), "BM", "EUR"));
    }

    static Date day(int year, int month, int day) {
        return new DateMidnight(year, month, day).toDate();
    }

    /**
     * @return EUR árfolyam, az értéknap 10 órájától érvényes; nagyságrendje 100; az eladási ár 200-zal nagyobb, a vételi 200-zal kisebb
     */
    static Rate rate(String type, Date valueDate, String value) {
        Rate rate = new Rate();
        rate.setType(type);
        rate.setCurrency("EUR");
        rate.setValueDate(valueDate);
        // Valid from 10:00 on the value date, so duplicate checks need that exact time.
        rate.setValidityStart(new DateMidnight(valueDate).toDateTime().plusHours(10).toDate());
        // Scale 100: a value of "36000" reads back as 360.
        rate.setScale(100);
        rate.setValue(new BigDecimal(value));
        rate.setValueSell(new BigDecimal(value).add(new BigDecimal(200)));
        rate.setValueBuy(new BigDecimal(value).subtract(new BigDecimal(200)));
        return rate;
    }

    static Holiday holiday(Date date) {
        Holiday holiday = new Holiday();
        holiday.setType(HolidayType.HOLIDAY);
        holiday.setHolidayDate(date);
        return holiday;
    }

    static void assertValue(String expected, BigDecimal actual) {
        // BigDecimal.equals also compares scale, and values come back with differing trailing
        // zeros, such as 380.0000, so both sides are stripped.
        assertEquals(new BigDecimal(expected).stripTrailingZeros(), actual == null ? null : actual.stripTrailingZeros());
    }

    private static void assertRefused(String messages, RateIntf rate) {
        try {
            rateManager.saveRate(rate, CONTEXT);
            fail("saved");
        } catch (ValidationException e) {
            assertEquals(messages, e.getMessage());
        }
    }
}
