/*
 * Holds one audited exchange rate per type, currency and validity start, as the table's unique
 * constraint enforces. The mid, sell and buy values are stored as quoted, with four decimal
 * places, together with a scale that tells how many currency units each quote refers to. The
 * scaled getters turn a stored quote into a per-unit value through one private helper, which
 * divides by that scale and passes null through for the optional sell and buy values. Value date
 * and validity start are marked non-editable in the generated forms.
 */
package hu.pridatra.rate.model;

import hu.pridatra.rateapi.model.RateIntf;
import hu.pridatra.webdp.model.annotation.CodeBaseField;
import hu.pridatra.webdp.model.annotation.EntityFieldType;
import hu.pridatra.webdp.model.annotation.WebdpModule;
import hu.pridatra.webdp.model.common.BaseEntity;
import hu.pridatra.webdp.model.page.StaticViewConfigurations;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.hibernate.envers.Audited;

/**
 * Árfolyam entitás
 */
@Entity
@Audited
@Table(name = "rate_rate", uniqueConstraints = { @UniqueConstraint(columnNames = { "type", "currency", "validity_start" }) })
@WebdpModule(value = "wdprate", defaultLabel = "Árfolyam")
@StaticViewConfigurations(list = "rateList", edit = "rateEdit", view = "rateEdit", selector = "rateList")
public class Rate extends BaseEntity implements RateIntf {

    /**
     * Árfolyam típusa
     */
    @Column(length = 50, nullable = false)
    @EntityFieldType(fieldType = "CodeBaseField", defaultLabel = "Típus", mandatory = true)
    private String type;

    /**
     * Deviza
     */
    @Column(length = 50, nullable = false)
    @EntityFieldType(fieldType = "CodeBaseField", defaultLabel = "Deviza", mandatory = true)
    private String currency;

    /**
     * Árfolyam értéke
     */
    @Column(precision = 15, scale = 4, nullable = false)
    @EntityFieldType(fieldType = "NumberField", defaultLabel = "Érték", mandatory = true)
    private BigDecimal value;


    /**
     * Eladási árfolyam értéke
     */
    @Column(precision = 15, scale = 4)
    @EntityFieldType(fieldType = "NumberField", defaultLabel = "Eladási ár", mandatory = false)
    private BigDecimal valueSell;


    /**
     * Vételi árfolyam értéke
     */
    @Column(precision = 15, scale = 4)
    @EntityFieldType(fieldType = "NumberField", defaultLabel = "Vételi ár", mandatory = false)
    private BigDecimal valueBuy;

    /**
     * Deviza nagyságrendje
     */
    @CodeBaseField(value = "scale")
    @EntityFieldType(fieldType = "CodeBaseField", defaultLabel = "Nagyságrend", mandatory = true)
    private Integer scale = 1;

    /**
     * Árfolyam értéknapja
     */
    @Column(nullable = false)
    @Temporal(TemporalType.DATE)
    @EntityFieldType(fieldType = "DateField", defaultLabel = "Értéknap", mandatory = true, editable = false)
    private Date valueDate;

    /**
     * Árfolyam érvényességének kezdete
     */
    @Column(name = "validity_start")
    @Temporal(TemporalType.TIMESTAMP)
    @EntityFieldType(fieldType = "DateField", defaultLabel = "Érvényesség kezdete", mandatory = true, editable = false)
    private Date validityStart;
    
    // Divides a quote by the scale to get the value of one unit; getScale() is unboxed here, so
    // the scale has to be set, and it starts at 1.
    private BigDecimal getScaledValue(BigDecimal value) {
      // Sell and buy quotes are optional columns, so a missing quote yields a missing scaled value
      // instead of a failure.
      if(value==null) {
        return null;
      } else {
        // Without a MathContext, the exact quotient is returned at the preferred scale of the
        // dividend: a value of 38.5000 with a scale of 100 gives 0.3850.
        return value.divide(new BigDecimal(getScale()));  
      }
    }

    /**
     * Getter
     * @return Árfolyam típusa
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Setter
     * @param type Árfolyam típusa
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Getter
     * @return Deviza
     */
    @Override
    public String getCurrency() {
        return currency;
    }

    /**
     * Setter
     * @param currency Deviza
     */
    @Override
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Getter
     * @return Árfolyam értéke
     */
    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    /**
     * Getter
     * @return Skálázott érték
     */
    public BigDecimal getScaledValue() {
        // Applies the shared scaling to the mandatory mid value; with the default scale of 1 the
        // result equals the stored value.
        return getScaledValue(value);
    }


    /**
     * Setter
     * @param value Árfolyam értéke
     */
    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Getter
     * @return Árfolyam értéknapja
     */
    @Override
    public Date getValueDate() {
        return valueDate;
    }

    /**
     * Setter
     * @param valueDate Árfolyam értéknapja
     */
    @Override
    public void setValueDate(Date valueDate) {
        // The column is a DATE, so only the calendar day of the value date survives persistence.
        this.valueDate = valueDate;
    }

    /**
     * Getter
     * @return Árfolyam érvényességének kezdete
     */
    @Override
    public Date getValidityStart() {
        return validityStart;
    }

    /**
     * Setter
     * @param validityStart Árfolyam érvényességének kezdete
     */
    @Override
    public void setValidityStart(Date validityStart) {
        // Unlike the value date this is a TIMESTAMP, and as part of the unique key it lets the
        // same type and currency have several rates on one day if their start times differ.
        this.validityStart = validityStart;
    }

    @Override
    public BigDecimal getValueSell() {
        return valueSell;
    }

    @Override
    public BigDecimal getScaledValueSell() {
        // Same scaling as the mid value, but returns null while no sell quote is stored.
        return getScaledValue(valueSell);
    }
    
    @Override
    public void setValueSell(BigDecimal valueSell) {
        this.valueSell = valueSell;
    }

    @Override
    public BigDecimal getValueBuy() {
        return valueBuy;
    }
    
    @Override
    public BigDecimal getScaledValueBuy() {
        // Same scaling as the mid value, but returns null while no buy quote is stored.
        return getScaledValue(valueBuy);
    }

    @Override
    public void setValueBuy(BigDecimal valueBuy) {
        this.valueBuy = valueBuy;
    }

    @Override
    public Integer getScale() {
        return scale;
    }

    @Override
    public void setScale(Integer scale) {
        // Changing the scale changes every scaled getter at once, because the stored quotes are
        // never rewritten: a quote of 250.0000 reads as 2.5000 per unit at scale 100 and as
        // 0.25000 at scale 1000.
        this.scale = scale;
    }

}
