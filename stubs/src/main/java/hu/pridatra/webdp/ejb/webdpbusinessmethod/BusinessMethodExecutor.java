// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.webdpbusinessmethod;

import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.api.exception.ValidationException;
import hu.pridatra.webdp.ejb.businessmethod.BaseDeleteMethod;
import hu.pridatra.webdp.ejb.ruleexecutor.UIRule;
import hu.pridatra.webdp.model.annotation.BusinessMethodDescriptor;
import hu.pridatra.webdp.model.annotation.UIRuleContainer;
import hu.pridatra.webdp.model.common.BaseEntity;
import hu.pridatra.webdp.model.rule.WebdpRule;
import hu.pridatra.webdp.model.statemachine.config.TransitionConfiguration;
import hu.pridatra.webdp.model.validation.ValidationResult;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Amit a platform tesz, amikor egy képernyő műveletet futtat: megkeresi a @BusinessMethodContainer osztályban a
 * kulcshoz tartozó metódust, és a kapott műveletet lefuttatja az entitásra. Törlés előtt a delete átmenet
 * előfeltételét, a @UIRuleContainer név szerinti szabályát futtatja; hiba esetén ValidationException.
 */
public final class BusinessMethodExecutor {

    private BusinessMethodExecutor() {
    }

    @SuppressWarnings("unchecked")
    public static <R> R execute(Class<?> containerClass, String methodKey, BaseEntity entity, MethodExecutionContext executionContext)
            throws ReflectiveOperationException {
        Object container = containerClass.newInstance();
        for (Method method : containerClass.getDeclaredMethods()) {
            BusinessMethodDescriptor descriptor = method.getAnnotation(BusinessMethodDescriptor.class);
            if (descriptor != null && descriptor.methodKey().equals(methodKey)) {
                method.setAccessible(true);
                WebdpOperationMethod<R, Object> operation = (WebdpOperationMethod<R, Object>) method.invoke(container);
                if (operation instanceof BaseDeleteMethod) {
                    fireDeletePreCondition(container, entity);
                }
                return operation.run(entity, executionContext);
            }
        }
        throw new IllegalArgumentException("No business method " + methodKey + " in " + containerClass.getName());
    }

    @SuppressWarnings("unchecked")
    private static void fireDeletePreCondition(Object container, BaseEntity entity) throws ReflectiveOperationException {
        TransitionConfiguration configuration = entity.getStateMachine().getTransition("delete").getConfiguration();
        UIRuleContainer ruleContainer = container.getClass().getAnnotation(UIRuleContainer.class);
        if (configuration == null || ruleContainer == null || !ruleContainer.businessEntityClass().isInstance(entity)) {
            return;
        }
        for (Method method : container.getClass().getMethods()) {
            UIRule rule = method.getAnnotation(UIRule.class);
            if (rule != null && rule.name().equals(configuration.getPreConditionId())) {
                List<ValidationResult> results = ((WebdpRule<BaseEntity>) method.invoke(container)).doFire(entity, new WebdpRule.RuleFiringContext());
                if (results != null) {
                    ValidationException validationException = new ValidationException();
                    for (ValidationResult result : results) {
                        validationException.addValidationMessage(null, null, result.getMessageUniv());
                    }
                    validationException.throwThis();
                }
            }
        }
    }
}
