/*
 * Fills the rate module's caches once at deployment, as a startup singleton. The rate manager is
 * loaded first, then the holiday manager, each through its loadCaches. The time for each manager
 * and the total are logged.
 */
package hu.pridatra.rate.ejb;

import hu.pridatra.rateapi.ejb.HolidayManager;
import hu.pridatra.rateapi.ejb.RateManager;
import hu.pridatra.rateapi.ejb.RateModuleCacheInitializer;
import hu.pridatra.rateapi.ejb.RateModuleCacheInitializerRemote;
import hu.pridatra.webdp.cache.CachingManager;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Singleton;
import javax.ejb.Startup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@Startup
@Local(RateModuleCacheInitializer.class)
@Remote(RateModuleCacheInitializerRemote.class)
public class RateModuleCacheInitializerBean implements RateModuleCacheInitializer {
    private static final Logger logger = LoggerFactory.getLogger(RateModuleCacheInitializerBean.class);

    @EJB
    private RateManager rateManager;

    @EJB
    private HolidayManager holidayManager;

    @PostConstruct
    public void init() {
        logger.info("Rate module cache loading started...");
        long start = System.currentTimeMillis();
        // Both managers are passed as CachingManager, so loadCaches installs each manager's cache
        // loader and runs it once.
        loadCache(rateManager);
        loadCache(holidayManager);
        logger.info("Rate module cache loading finished:{} ms", System.currentTimeMillis() - start);
    }

    private void loadCache(CachingManager cachingManager) {
       long start = System.currentTimeMillis();
       cachingManager.loadCaches();
       // The logged class name is that of the injected reference, which the container supplies.
       logger.info("Cache loading finished in {} finished: {} ms",cachingManager.getClass().getName(), System.currentTimeMillis() - start);
    }

}
