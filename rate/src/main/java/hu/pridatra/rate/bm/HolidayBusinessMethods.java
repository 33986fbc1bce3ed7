/*
 * Provides the Holiday entity's delete validation rule and its save and delete operations to the
 * framework, which finds them through the container annotations naming Holiday. The rule blocks
 * deleting a holiday whose date is already behind the current moment. Both operations fetch the
 * HolidayManager EJB through EJBHelper on each call and pass the operation's execution context
 * through, so persistence and cache upkeep stay in the manager.
 */
package hu.pridatra.rate.bm;

import com.google.common.collect.Lists;

import hu.pridatra.rate.model.Holiday;
import hu.pridatra.rateapi.ejb.HolidayManager;
import hu.pridatra.rateapi.model.HolidayIntf;
import hu.pridatra.webdp.ejb.businessmethod.BaseDeleteMethod;
import hu.pridatra.webdp.ejb.businessmethod.BaseSaveMethod;
import hu.pridatra.webdp.ejb.ruleexecutor.UIRule;
import hu.pridatra.webdp.ejb.ruleexecutor.executorimpl.StaticValidationRule;
import hu.pridatra.webdp.ejb.webdpbusinessmethod.WebdpOperationMethod;
import hu.pridatra.webdp.model.annotation.BusinessMethodContainer;
import hu.pridatra.webdp.model.annotation.BusinessMethodDescriptor;
import hu.pridatra.webdp.model.annotation.UIRuleContainer;
import hu.pridatra.webdp.model.common.BusinessEntityHolder;
import hu.pridatra.webdp.model.common.BusinessMethodType;
import hu.pridatra.webdp.model.rule.WebdpRule;
import hu.pridatra.webdp.model.validation.ValidationResult;
import hu.pridatra.webdp.util.EJBHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
@BusinessMethodContainer(businessEntityClass = Holiday.class)
@UIRuleContainer(businessEntityClass = Holiday.class)
public class HolidayBusinessMethods implements Serializable {

    @UIRule(name = "holidayDeleteValidationRule", univ = 1)
    public WebdpRule<?> holidayDeleteValidationRule() {
        return new StaticValidationRule() {
            @Override
            public List<ValidationResult> doFire(BusinessEntityHolder businessEntity, WebdpRule.RuleFiringContext context) {
                // The cast relies on the rule firing only for Holiday holders, as the
                // UIRuleContainer declares; any other holder type would throw ClassCastException
                // here.
                Holiday holiday = (Holiday) businessEntity;
                // The comparison includes time of day, so a holiday stored at midnight of today is
                // already earlier than now. Example: holiday date today 00:00, now 10:15,
                // compareTo gives a negative value and the error is returned.
                if (holiday.getHolidayDate().compareTo(new Date()) < 0) {
                    return Lists.newArrayList(new ValidationResult("wdprate/pastDateDeleteError"));
                }
                // A date equal to or after the current moment produces no validation result.
                return null;
            }
        };
    }

    @SuppressWarnings("unused")
    @BusinessMethodDescriptor(methodKey = "saveBusinessEntityMethod", type = BusinessMethodType.OPERATION, nameUniv = "wdp/50")
    WebdpOperationMethod<HolidayIntf, HolidayIntf> saveBusinessEntity() {
        // The key string repeats the descriptor's methodKey.
        return new BaseSaveMethod<HolidayIntf, HolidayIntf>("saveBusinessEntityMethod") {

            @Override
            protected HolidayIntf doSave(HolidayIntf entity) {
                // The instance returned by the manager, not the incoming entity, becomes the
                // operation's result.
                return ((HolidayManager) EJBHelper.getInstance().getEjb(HolidayManager.class)).save(entity,getExecutionContext());
            }
        };
    }

    @BusinessMethodDescriptor(methodKey = "deleteBusinessEntityMethod", type = BusinessMethodType.OPERATION, nameUniv = "wdp/80", confirmationRequired = true, confirmationMessageUniv = "wdp/areYouSureDelete")
    WebdpOperationMethod<Void, HolidayIntf> delete() {
        // The confirmation declared in the descriptor is asked for before this delete runs.
        return new BaseDeleteMethod<HolidayIntf>("deleteBusinessEntityMethod") {
            @Override
            protected void doDelete(HolidayIntf bo) {
                // A null business object makes the delete do nothing instead of reaching the
                // manager.
                if (bo != null) {
                    ((HolidayManager) EJBHelper.getInstance().getEjb(HolidayManager.class)).delete(bo,getExecutionContext());
                }
            }
        };
    }
}
