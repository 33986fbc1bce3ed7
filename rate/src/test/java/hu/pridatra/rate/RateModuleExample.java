/*
 * Starts the module in an embedded EJB container on an in-memory database, then runs a short demo.
 * It looks up both managers, generates weekends and saves an EUR rate for today. It then saves a
 * holiday on the next workday through the business-method path and prints the results. The
 * container has to be running before any EJB lookup, and main closes it in finally.
 */
package hu.pridatra.rate;

import hu.pridatra.rate.bm.HolidayBusinessMethods;
import hu.pridatra.rate.model.Holiday;
import hu.pridatra.rateapi.ejb.HolidayManager;
import hu.pridatra.rateapi.ejb.RateManager;
import hu.pridatra.rateapi.model.RateIntf;
import hu.pridatra.rateapi.util.HolidayType;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.ejb.webdpbusinessmethod.BusinessMethodExecutor;
import hu.pridatra.webdp.model.user.User;
import hu.pridatra.webdp.util.EJBHelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;

import org.joda.time.DateMidnight;

/**
 * A modul indítása beágyazott OpenEJB konténerben, H2 memóriabeli adatbázison, és egy rövid hívó (README)
 */
public class RateModuleExample {

    /**
     * Elindítja a konténert: telepíti a modult, a RateModuleCacheInitializerBean betölti a gyorsítótárakat
     */
    public static EJBContainer start() {
        Properties properties = new Properties();
        properties.put("rateDataSource", "new://Resource?type=DataSource");
        properties.put("rateDataSource.JdbcDriver", "org.h2.Driver");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
        // data survives between transactions. NON_KEYWORDS=VALUE lets a column called VALUE be
        // used.
        properties.put("rateDataSource.JdbcUrl", "jdbc:h2:mem:rate;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
        return EJBContainer.createEJBContainer(properties);
    }

    public static void main(String[] args) throws Exception {
        EJBContainer container = start();
        try {
            // One context, with user id 1, is shared by every save below.
            MethodExecutionContext context = new MethodExecutionContext(1L);
            HolidayManager holidayManager = (HolidayManager) EJBHelper.getInstance().getEjb(HolidayManager.class);
            RateManager rateManager = (RateManager) EJBHelper.getInstance().getEjb(RateManager.class);
            holidayManager.generateWeekends(new User(1L));

            // DateMidnight gives today at local midnight, so the value date carries no time of
            // day; the validity start below uses the current instant instead.
            Date today = new DateMidnight().toDate();
            RateIntf rate = rateManager.createRate();
            rate.setType("MNB");
            rate.setCurrency("EUR");
            rate.setValueDate(today);
            rate.setValidityStart(new Date());
            rate.setValue(new BigDecimal("385.50"));
            rate.setValueSell(new BigDecimal("390.00"));
            rate.setValueBuy(new BigDecimal("381.00"));
            rateManager.saveRate(rate, context);

            Holiday holiday = new Holiday();
            holiday.setType(HolidayType.HOLIDAY);
            // The holiday falls on whatever is the next workday at this moment; the second
            // getNextWorkday call below runs only after it has been saved.
            holiday.setHolidayDate(holidayManager.getNextWorkday(today));
            // Goes through BusinessMethodExecutor instead of calling the manager, so the operation
            // registered under saveBusinessEntityMethod in HolidayBusinessMethods runs on the
            // entity; its result is discarded.
            BusinessMethodExecutor.execute(HolidayBusinessMethods.class, "saveBusinessEntityMethod", holiday, context);
            System.out.println("Saved through HolidayBusinessMethods: holiday on " + holiday.getHolidayDate());
            System.out.println("Next workday after " + today + ": " + holidayManager.getNextWorkday(today));
            // Uses the three-argument overload with the same date, type and currency that were
            // saved above.
            System.out.println("MNB EUR rate on " + today + ": " + rateManager.getRateValueByParam(today, "MNB", "EUR"));
        } finally {
            // Being in finally, the container shuts down even when one of the calls above throws.
            container.close();
        }
    }
}
