// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.businessmethod;

import hu.pridatra.webdp.ejb.webdpbusinessmethod.WebdpOperationMethod;

/**
 * Törlés művelet; előtte a platform lefuttatja a delete átmenet előfeltételét
 */
public abstract class BaseDeleteMethod<P> extends WebdpOperationMethod<Void, P> {

    public BaseDeleteMethod(String methodKey) {
        super(methodKey);
    }

    protected abstract void doDelete(P entity);

    @Override
    protected Void doProcess(P entity) {
        doDelete(entity);
        return null;
    }
}
