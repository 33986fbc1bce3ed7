/*
 * Declares the exchange rate service. It creates, saves and deletes rates. It looks up a whole
 * rate, or its mid, sell or buy value, by date, rate type and currency. It can check whether a
 * rate exists on a date. Through CachingManager it also loads its caches.
 */
package hu.pridatra.rateapi.ejb;

import hu.pridatra.rateapi.model.RateIntf;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.cache.CachingManager;
import hu.pridatra.webdp.model.common.BusinessEntityHolder;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Árfolyamkezelő
 */
public interface RateManager extends CachingManager {

    RateIntf createRate();

    /**
     * Each value lookup (mid, sell and buy) comes in two forms: one with the strictDateMatch flag
     * and one without it.
     */
    BigDecimal getRateValueByParam(Date date, String type, String currency, boolean strictDateMatch);

    BigDecimal getRateValueByParam(Date date, String type, String currency);

    BigDecimal getRateSellValueByParam(Date date, String type, String currency, boolean strictDateMatch);

    BigDecimal getRateSellValueByParam(Date date, String type, String currency);

    BigDecimal getRateBuyValueByParam(Date date, String type, String currency, boolean strictDateMatch);

    BigDecimal getRateBuyValueByParam(Date date, String type, String currency);

    RateIntf getRateByParam(Date date, String type, String currency);

    Boolean existsRateOnDate(Date date, String type, String currency);

    RateIntf saveRate(RateIntf rate, MethodExecutionContext executionContext);

    void deleteRate(RateIntf rate, MethodExecutionContext executionContext);

    Class<? extends BusinessEntityHolder> getRateInterfaceClass();
}
