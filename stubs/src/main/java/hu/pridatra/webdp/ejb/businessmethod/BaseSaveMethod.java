// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.businessmethod;

import hu.pridatra.webdp.ejb.webdpbusinessmethod.WebdpOperationMethod;

/**
 * Mentés művelet
 */
public abstract class BaseSaveMethod<R, P> extends WebdpOperationMethod<R, P> {

    public BaseSaveMethod(String methodKey) {
        super(methodKey);
    }

    protected abstract R doSave(P entity);

    @Override
    protected R doProcess(P entity) {
        return doSave(entity);
    }
}
