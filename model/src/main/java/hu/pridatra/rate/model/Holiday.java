/*
 * Stores one audited holiday record per calendar date, carrying its HolidayType and exposing both
 * through HolidayIntf and the framework's list and edit view annotations. Its state machine reuses
 * the inherited one but attaches a configuration to the delete transition, so that deletion is
 * checked against a named precondition rule.
 */
package hu.pridatra.rate.model;

import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.rateapi.util.HolidayType;
import hu.pridatra.webdp.model.annotation.EntityFieldType;
import hu.pridatra.webdp.model.annotation.WebdpModule;
import hu.pridatra.webdp.model.common.BaseEntity;
import hu.pridatra.webdp.model.page.StaticViewConfigurations;
import hu.pridatra.webdp.model.statemachine.StateMachine;
import hu.pridatra.webdp.model.statemachine.config.TransitionConfiguration;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.hibernate.envers.Audited;

/**
 * Ünnepnap entitás
 */
@Entity
@Audited
@Table(name = "rate_holiday", uniqueConstraints = { @UniqueConstraint(columnNames = { "holiday_date" }) })
@WebdpModule(value = "wdprate", defaultLabel = "Ünnepnapok")
@StaticViewConfigurations(list = "staticList", edit = "staticEdit", view = "staticEdit", selector = "staticList")
public class Holiday extends BaseEntity implements HolidayIntf {

    /**
     * Osztály szintű kompatibilitás
     */
    @SuppressWarnings("compatibility:-4686768868021006564")
    private static final long serialVersionUID = -6691875206749015178L;

    /**
     * Ünnepnap típusa
     */
    @Column(length = 50)
    @Enumerated(EnumType.STRING)
    @EntityFieldType(fieldType = "CodeBaseField", defaultLabel = "Típus", mandatory = true)
    private HolidayType type;

    /**
     * Dátum
     */
    @Column(name = "holiday_date")
    @Temporal(TemporalType.DATE)
    @EntityFieldType(fieldType = "DateField", defaultLabel = "Dátum", mandatory = true)
    private Date holidayDate;

    /**
     * Getter
     * @return Ünnepnap típusa
     */
    @Override
    public HolidayType getType() {
        return type;
    }

    /**
     * Setter
     * @param type Ünnepnap típusa
     */
    @Override
    public void setType(HolidayType type) {
        // The type is persisted under its enum constant name in a column of at most 50 characters,
        // so renaming a HolidayType constant stops existing rows from matching it.
        this.type = type;
    }

    /**
     * Getter
     * @return Dátum
     */
    @Override
    public Date getHolidayDate() {
        return holidayDate;
    }

    /**
     * Setter
     * @param holidayDate Dátum
     */
    @Override
    public void setHolidayDate(Date holidayDate) {
        // The column is mapped as a DATE, so any time-of-day part is dropped when stored, and the
        // unique constraint on holiday_date allows at most one holiday row per date.
        this.holidayDate = holidayDate;
    }

    /**
     * A tranzakcióban használt verifikátorok felülírása
     * @return Állapotgép példány
     */
    @Override
    public StateMachine getStateMachine() {
        // Starts from the inherited state machine and changes only how its delete transition is
        // configured.
        StateMachine stateMachine = super.getStateMachine();
        // A new configuration object is built on every call rather than kept in a field, so each
        // returned machine gets its own instance.
        TransitionConfiguration holidayDeleteTransitionConfiguration = new TransitionConfiguration();
        holidayDeleteTransitionConfiguration.setId("holidayDeleteTransitionConfig");
        // Links deletion to the validation rule registered under this id; that rule is looked up
        // by id, so both id strings must match its registration.
        holidayDeleteTransitionConfiguration.setPreConditionId("holidayDeleteValidationRule");
        // This replaces whatever configuration the inherited delete transition carried, and leaves
        // the other transitions untouched.
        stateMachine.getTransition("delete").setConfiguration(holidayDeleteTransitionConfiguration);
        return stateMachine;
    }
}
