// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.statemachine;

/**
 * Az entitások alapértelmezett állapotgépe
 */
public class DefaultStateMachine extends StateMachine {

    public enum Status {
        CREATED
    }
}
