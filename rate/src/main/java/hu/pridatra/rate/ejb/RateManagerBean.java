/*
 * Persists rates and reads them by type, currency and date. A cache keeps, for each type@currency
 * key, the rate with the newest value date, then the latest validity start. Lookups use the cached
 * rate when it fits the requested date and otherwise fall back to two-step JPQL queries. Saves
 * validate, persist and then update the cache entry under a shared lock. Deletes persist and then
 * recompute the entry from the database. loadCaches installs a loader that rebuilds every entry
 * and runs it once.
 */
package hu.pridatra.rate.ejb;

import com.google.common.collect.Iterables;

import hu.pridatra.rate.model.Rate;
import hu.pridatra.rateapi.ejb.RateManager;
import hu.pridatra.rateapi.ejb.RateManagerRemote;
import hu.pridatra.rateapi.model.RateIntf;
import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.api.cache.AbstractCacheLoader;
import hu.pridatra.webdp.api.cache.WebdpCache;
import hu.pridatra.webdp.api.cache.WebdpCacheManager;
import hu.pridatra.webdp.api.exception.ValidationException;
import hu.pridatra.webdp.api.univ.UnivParameter;
import hu.pridatra.webdp.ejb.core.AbstractManager;
import hu.pridatra.webdp.model.common.BusinessEntityHolder;
import hu.pridatra.webdp.util.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Local(RateManager.class)
@Remote(RateManagerRemote.class)
public class RateManagerBean extends AbstractManager implements RateManager {

     @EJB
     private WebdpCacheManager cacheManager;

     /**
      * The lock is static, so it is shared by every bean instance in the JVM. Only refreshCache
      * takes it, which keeps its read, compare and put steps from interleaving between concurrent
      * saves.
      */
     private static final Object MUTEX = new Object();

     /**
      * Key: type@currency, stores the Rate with the newest value date.
      */
     private WebdpCache<String, Rate> valueDateCache;

     @PostConstruct
     public void init() {
          // The cache is bound after injection, so cacheManager is available here.
          valueDateCache = cacheManager.getCache("rateValueDate");
     }

     @Override
     public RateIntf createRate() {
          // Returns a new, unsaved Rate for callers that only see the interface.
          return new Rate();
     }

     /**
      * When no cache entry exists the method returns null without querying. A key that holds any
      * stored rate gets an entry through save, delete and load. Non-strict mode uses the cached
      * rate when its value date is on or before the requested date. Strict mode uses it only on an
      * exact match. Any other case falls back to the database.
      */
     public RateIntf getRate(Date date, final String type, final String currency, boolean strictDateMatch) {
          RateIntf rate;
          String key = createCacheKey(type, currency);
          RateIntf rateFromCache = valueDateCache.get(key);
          if (rateFromCache != null) {
               if (strictDateMatch) {
                    if (rateFromCache.getValueDate().compareTo(date) == 0) {
                         rate = rateFromCache;
                    } else {
                         rate = getRateByParam(date, type, currency, strictDateMatch);
                    }
               } else {
                    // The cached rate has the newest value date for its key, so when it is not
                    // after the requested date it is also the newest one on or before it. Example:
                    // cached value date D, request D+5 returns the cached rate; request D-1
                    // queries.
                    if (rateFromCache.getValueDate().compareTo(date) <= 0) {
                         rate = rateFromCache;
                    } else {
                         rate = getRateByParam(date, type, currency, strictDateMatch);
                    }

               }
          } else {
               rate = null;
          }
          return rate;
     }

     @Override
     public BigDecimal getRateValueByParam(Date date, String type, String currency, boolean strictDateMatch) {
          // The buy and sell variants below follow the same path and differ only in which scaled
          // value they read.
          RateIntf rate = getRate(date, type, currency, strictDateMatch);
          return rate == null ? null : rate.getScaledValue();
     }

     @Override
     public BigDecimal getRateValueByParam(Date date, String type, String currency) {
          // The overloads without the flag default to non-strict date matching.
          return getRateValueByParam(date, type, currency, false);
     }

     @Override
     public BigDecimal getRateSellValueByParam(Date date, String type, String currency, boolean strictDateMatch) {
          RateIntf rate = getRate(date, type, currency, strictDateMatch);
          return rate == null ? null : rate.getScaledValueSell();
     }

     @Override
     public BigDecimal getRateSellValueByParam(Date date, String type, String currency) {
          return getRateSellValueByParam(date, type, currency, false);
     }

     @Override
     public BigDecimal getRateBuyValueByParam(Date date, String type, String currency, boolean strictDateMatch) {
          RateIntf rate = getRate(date, type, currency, strictDateMatch);
          return rate == null ? null : rate.getScaledValueBuy();
     }

     @Override
     public BigDecimal getRateBuyValueByParam(Date date, String type, String currency) {
          return getRateBuyValueByParam(date, type, currency, false);
     }

     /**
      * Two queries build the result. The first finds the latest validityStart among the type's and
      * currency's rates whose valueDate equals, in strict mode, or is on or before the date. The
      * second returns the rate of that type and currency with exactly that validityStart, highest
      * id first.
      */
     public RateIntf getRateByParam(final Date date, final String type, final String currency, boolean strictValueDateMatch) {
          // Get max validityStart:
          String getValidityStart = //
                    "SELECT MAX(rate.validityStart) " +
                         " FROM Rate rate" +
                         "  WHERE rate.type = ?1" +
                         "    AND rate.currency = ?2" +
                         "    AND rate.valueDate " + (strictValueDateMatch ? "=" : "<=") + " ?3 ";
          Date validityStart = runJPQLQueryWithSingleResult(getValidityStart, new Object[] { type, currency, date });
          // A null maximum means no rate matched the date condition.
          if (validityStart == null) {
               return null;
          }
          // Get rate with max validityStart:
          String jpql = //
                    "SELECT rate" +
                         "   FROM Rate rate" +
                         "  WHERE rate.type = ?1" +
                         "    AND rate.currency = ?2" +
                         "    AND rate.validityStart = ?3" +
                         "  order by rate.id desc";
          List<Rate> rates = runJPQLQuery(jpql,Rate.class, new Object[] { type, currency, validityStart });
          // getFirst yields null when the list is empty.
          return Iterables.getFirst(rates,null);
     }

    @Override
    public RateIntf getRateByParam(final Date date, final String type, final String currency) {
        return getRateByParam(date, type, currency, false);
    }

    @Override
    public Boolean existsRateOnDate(Date date, String type, String currency) {
        return getRateOnDate(date, type, currency) != null;
    }

    /**
     * The date is compared with validityStart, not valueDate, and the highest id wins when several
     * rows match.
     */
    private RateIntf getRateOnDate(Date date, String type, String currency) {
        String jpql = //
                "SELECT rate" +
                        "   FROM Rate rate" +
                        "  WHERE rate.type = ?1" +
                        "    AND rate.currency = ?2" +
                        "    AND rate.validityStart = ?3" +
                        "  order by rate.id desc";
        List<Rate> rates = runJPQLQuery(jpql, Rate.class, new Object[]{type, currency, date});
        return Iterables.getFirst(rates, null);
    }

    @Override
     public RateIntf saveRate(RateIntf rate, MethodExecutionContext executionContext) {
          // Validation runs before persisting, so an invalid rate never reaches the database or
          // the cache.
          validateRate(rate);
          Rate savedRate = super.save((Rate) rate, executionContext);
          // The saved instance is cached, so the entry carries the persisted state.
          refreshCache(savedRate);
          return savedRate;
     }

     private void validateRate(RateIntf rate) {
          // Required-field messages are collected per field under the "wdp/1520" key before the
          // first throwThis.
          ValidationException validationException = new ValidationException();

          if (StringUtils.isEmpty(rate.getType())) {
               validationException.addValidationMessage("type", "wdprate/Rate/type", "wdp/1520");
          }
          if (StringUtils.isEmpty(rate.getCurrency())) {
               validationException.addValidationMessage("currency", "wdprate/Rate/currency", "wdp/1520");
          }
          if (rate.getValueDate() == null) {
               validationException.addValidationMessage("valueDate", "wdprate/Rate/valueDate", "wdp/1520");
          }
          if (rate.getValidityStart() == null) {
               validationException.addValidationMessage("validityStart", "wdprate/Rate/validityStart", "wdp/1520");
          }
          if (rate.getValue() == null) {
               validationException.addValidationMessage("value", "wdprate/Rate/value", "wdp/1520");
          }
          validationException.throwThis();

          // The duplicate lookup runs only after the required-field checks, so type, currency and
          // validityStart have been checked by then.
          RateIntf existingRate = getRateOnDate(rate.getValidityStart(), rate.getType(), rate.getCurrency());
          // A rate already stored for the same type, currency and validityStart conflicts unless
          // it is the row being edited. Example: editing id 7 and finding id 7 passes. Finding id
          // 9, or saving a new rate with a null id against any match, adds the message.
          if ((existingRate != null) && ((rate.getId() == null) || (!rate.getId().equals(existingRate.getId())))) {
              validationException.addValidationMessage(null, null, "wdprate/existsRateOnDate",
                      new UnivParameter("wdprate/Rate/type"),
                      new UnivParameter("wdprate/Rate/currency"),
                      new UnivParameter("wdprate/Rate/validityStart"));
          }
          validationException.throwThis();
     }

     @Override
     public void deleteRate(RateIntf rate, MethodExecutionContext executionContext) {
          // Type and currency are captured before the delete and used to rebuild the cache entry
          // afterwards.
          String rateType = rate.getType();
          String rateCurrency = rate.getCurrency();
          super.delete((Rate) rate, executionContext);

          String key = createCacheKey(rateType, rateCurrency);
          // The newest remaining rate is fetched from the database after the delete.
          Rate rateToCache = getRateToCache(rateType, rateCurrency);
          // TODO: Pessimistic locking
          valueDateCache.remove(key);
          // When no rate remains for the key, the entry stays removed.
          if (rateToCache != null) {
               valueDateCache.put(key, rateToCache);
          }
     }

     /**
      * The incoming rate replaces the cached one when its value date is later, or when the value
      * dates are equal and its validityStart is the same or later. If the cached rate is newer and
      * has the same id, the edited row was the cached one and may now be older. The entry is then
      * recomputed from the database.
      */
     private void refreshCache(Rate rate) {
          synchronized (MUTEX) {
               String key = createCacheKey(rate.getType(), rate.getCurrency());
               Rate rateFromCache = valueDateCache.get(key);

               boolean refreshCacheFromDatabase = false;
               if (rateFromCache == null) {
                    valueDateCache.put(key, rate);
               } else {
               	int compareValueDates = rateFromCache.getValueDate().compareTo(rate.getValueDate());
               	if (compareValueDates==0) {
                    if (rateFromCache.getValidityStart().compareTo(rate.getValidityStart()) <= 0) {
                         // On equal value dates and equal validityStart the incoming rate wins, so
                         // a re-save of the same values refreshes the entry.
                         valueDateCache.put(key, rate); // rate is newer or equal
                    } else { // rateFromCache is newer
                         if (rateFromCache.getId().equals(rate.getId())) {
                              refreshCacheFromDatabase = true;
                         }
                    }               		
               	} else if (compareValueDates<0) {
               		valueDateCache.put(key, rate); // rate is newer
                    } else { // rateFromCache is newer
                         // Example: cached id 5 has value date D, and id 5 is saved with value
                         // date D-2. The cached one compares as newer and the ids match, so the
                         // database decides the new newest rate.
                         if (rateFromCache.getId().equals(rate.getId())) {
                              refreshCacheFromDatabase = true;
                         }
                    }	 
               }

               if (refreshCacheFromDatabase) {
                    Rate rateToCache = getRateToCache(rate.getType(), rate.getCurrency());
                    // With no rate left for the key, the entry is dropped.
                    if (rateToCache == null) {
                         valueDateCache.remove(key);
                    } else {
                         valueDateCache.put(key, rateToCache);
                    }
               }
          }
     }

     /**
      * @param type
      * @param currency
      * @return Rate with greatest valuedate, greatest validityStart, greatest id. May be null if there is not Rate for
      *         given parameters
      */
     private Rate getRateToCache(String type, String currency) {
          // Select max valuedate
          String valueDateSql = //
                    "SELECT MAX(rate.valueDate) " +
                         " FROM Rate rate" +
                         "  WHERE rate.type = ?1" +
                         "    AND rate.currency = ?2";
          // A null maximum means the type and currency have no rates at all.
          Date valueDate = runJPQLQueryWithSingleResult(valueDateSql, new Object[] { type, currency });
          if (valueDate == null) {
               return null;
          }

          // Select rate with max validityStart + id, only the first row is needed.
          String jpql = //
                    "SELECT rate" +
                         "   FROM Rate rate" +
                         "  WHERE rate.type = :type" +
                         "    AND rate.currency = :currency" +
                         "    AND rate.valueDate = :valueDate" +
                         "  ORDER BY rate.validityStart desc,rate.id desc";
          Map<String, Object> params = new HashMap<String, Object>(3);
          params.put("type", type);
          params.put("currency", currency);
          params.put("valueDate",valueDate);
          // Offset 0 and limit 1 fetch only the top row of the validityStart then id descending
          // order.
          List<Rate> rates = runJPQLQuery(jpql, Rate.class, params, 0, 1);
          return rates.isEmpty() ? null : rates.get(0);
     }

     private String createCacheKey(String type, String currency) {
          // Example: type "M" with currency "EUR" gives the key "M@EUR".
          return type + "@" + currency;
     }


    @Override
    public Class<? extends BusinessEntityHolder> getRateInterfaceClass() {
        return Rate.class;
    }

    @Override
    public void loadCaches() {
        AbstractCacheLoader rateCacheLoader = new AbstractCacheLoader() {
            @Override
            public void load() {
                // Per type and currency, the query keeps rows at the latest valueDate and, among
                // those, the latest validityStart. Several rows can still tie.
                String jpql = //
                        "select rate " +
                            "from Rate rate " +
                            "where rate.valueDate = (select max(r1.valueDate) from Rate r1 where r1.type = rate.type and r1.currency = rate.currency) " +
                            "and rate.validityStart = (select max(r2.validityStart) from Rate r2 where r2.type = rate.type and r2.currency = rate.currency and r2.valueDate = rate.valueDate)"
                        ;
                List<Rate> cacheableRates = runJPQLQuery(jpql, Rate.class);

                // The cache is cleared first, so each key's first rate goes straight in through
                // refreshCache's empty-entry branch.
                valueDateCache.clear();
                if (cacheableRates != null) {
                    for (Rate rate : cacheableRates) {
                        // Tied rows for one key pass the equal-date check in turn, so the last of
                        // them in the result list ends up cached.
                        refreshCache(rate);
                    }
                }
            }
        };
        // The loader is installed on the cache so it can be rerun later, not only here.
        valueDateCache.setCacheLoader(rateCacheLoader);

        rateCacheLoader.load();
    }
}
