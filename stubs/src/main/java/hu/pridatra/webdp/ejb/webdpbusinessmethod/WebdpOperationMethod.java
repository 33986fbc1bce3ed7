// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.webdpbusinessmethod;

import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;

/**
 * Egy képernyőről futtatható művelet
 * @param <R> Eredmény
 * @param <P> Az entitás, amelyen fut
 */
public abstract class WebdpOperationMethod<R, P> {

    private final String methodKey;

    private MethodExecutionContext executionContext;

    public WebdpOperationMethod(String methodKey) {
        this.methodKey = methodKey;
    }

    protected abstract R doProcess(P entity);

    protected MethodExecutionContext getExecutionContext() {
        return executionContext;
    }

    R run(P entity, MethodExecutionContext executionContext) {
        this.executionContext = executionContext;
        return doProcess(entity);
    }
}
