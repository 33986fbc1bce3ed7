// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.user;

import java.io.Serializable;

/**
 * Felhasználó
 */
@SuppressWarnings("serial")
public class User implements Serializable {

    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
