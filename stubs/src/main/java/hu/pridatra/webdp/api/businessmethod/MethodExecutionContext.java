// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.businessmethod;

import java.io.Serializable;

/**
 * Egy üzleti metódus futtatásának környezete
 */
@SuppressWarnings("serial")
public class MethodExecutionContext implements Serializable {

    private final Long userId;

    public MethodExecutionContext(Long userId) {
        this.userId = userId;
    }
}
