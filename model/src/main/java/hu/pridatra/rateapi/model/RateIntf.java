/*
 * An exchange rate record identified by rate type, currency and value date. It carries a mid, a
 * sell and a buy value, each with a scaled getter, plus a validity start and a scale.
 */
package hu.pridatra.rateapi.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Árfolyam
 */
public interface RateIntf {

    /**
     * Only the identifier has no setter here, so callers cannot assign it through this interface.
     */
    Long getId();

    String getType();

    void setType(String type);

    String getCurrency();

    void setCurrency(String currency);

    BigDecimal getValue();

    BigDecimal getScaledValue();

    void setValue(BigDecimal value);

    Date getValueDate();

    void setValueDate(Date valueDate);

    Date getValidityStart();

    void setValidityStart(Date validityStart);

    BigDecimal getValueSell();

    BigDecimal getScaledValueSell();

    void setValueSell(BigDecimal valueSell);

    BigDecimal getValueBuy();

    BigDecimal getScaledValueBuy();

    void setValueBuy(BigDecimal valueBuy);

    Integer getScale();

    void setScale(Integer scale);
}
