// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.common;

import hu.pridatra.webdp.model.statemachine.DefaultStateMachine;
import hu.pridatra.webdp.model.statemachine.StateMachine;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Az entitások közös őse: azonosító, állapot, utolsó állapotátmenet
 */
@SuppressWarnings("serial")
@MappedSuperclass
public abstract class BaseEntity implements BusinessEntityHolder {

    @Id
    @GeneratedValue
    private Long id;

    private String state;

    private String lastTransition;

    public Long getId() {
        return id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLastTransition(String lastTransition) {
        this.lastTransition = lastTransition;
    }

    /**
     * @return Az entitás állapotgépe
     */
    public StateMachine getStateMachine() {
        return new DefaultStateMachine();
    }
}
