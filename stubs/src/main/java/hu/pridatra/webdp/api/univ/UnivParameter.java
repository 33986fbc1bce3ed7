// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.univ;

import java.io.Serializable;

/**
 * Egy üzenet fordítandó paramétere
 */
@SuppressWarnings("serial")
public class UnivParameter implements Serializable {

    private final String univ;

    public UnivParameter(String univ) {
        this.univ = univ;
    }
}
