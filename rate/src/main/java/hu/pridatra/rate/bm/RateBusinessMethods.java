/*
 * Registers save and delete operations for the Rate entity by subclassing WebdpOperationMethod
 * directly. Each operation fetches the RateManager EJB per call and hands the entity and the
 * operation's execution context to it, so validation and cache upkeep happen in the manager.
 */
package hu.pridatra.rate.bm;

import hu.pridatra.rate.model.Rate;
import hu.pridatra.rateapi.ejb.RateManager;
import hu.pridatra.webdp.ejb.webdpbusinessmethod.WebdpOperationMethod;
import hu.pridatra.webdp.model.annotation.BusinessMethodContainer;
import hu.pridatra.webdp.model.annotation.BusinessMethodDescriptor;
import hu.pridatra.webdp.model.common.BusinessMethodType;
import hu.pridatra.webdp.util.EJBHelper;

import java.io.Serializable;

@SuppressWarnings("serial")
@BusinessMethodContainer(businessEntityClass = Rate.class)
public class RateBusinessMethods implements Serializable {

  @BusinessMethodDescriptor(methodKey = "saveBusinessEntityMethod", type = BusinessMethodType.OPERATION, nameUniv = "wdp/50")
  WebdpOperationMethod<Rate, Rate> saveRate() {
    return new WebdpOperationMethod<Rate, Rate>("saveBusinessEntityMethod") {
      @Override
      protected Rate doProcess(Rate entity) {
        // saveRate is declared to return RateIntf, so the result is cast back to Rate to match
        // this operation's output type.
        return (Rate) ((RateManager) EJBHelper.getInstance().getEjb(RateManager.class)).saveRate(entity,getExecutionContext());
      }
    };
  }

  @BusinessMethodDescriptor(methodKey = "deleteBusinessEntityMethod", type = BusinessMethodType.OPERATION, nameUniv = "wdp/50", confirmationRequired = true, confirmationMessageUniv = "wdp/areYouSureDelete")
  WebdpOperationMethod<Void, Rate> deleteRate() {
    // Besides removing the row, the manager's deleteRate rebuilds the cached newest rate for the
    // deleted rate's type and currency.
    return new WebdpOperationMethod<Void, Rate>("deleteBusinessEntityMethod") {
      @Override
      protected Void doProcess(Rate entity) {
        ((RateManager) EJBHelper.getInstance().getEjb(RateManager.class)).deleteRate(entity,getExecutionContext());
        // The operation has a Void result, so it always returns null.
        return null;
      }
    };
  }


}
