// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.statemachine;

import hu.pridatra.webdp.model.statemachine.config.TransitionConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Állapotgép: átmenetek név szerint
 */
public class StateMachine {

    private final Map<String, Transition> transitions = new HashMap<String, Transition>();

    public Transition getTransition(String name) {
        if (!transitions.containsKey(name)) {
            transitions.put(name, new Transition());
        }
        return transitions.get(name);
    }

    /**
     * Állapotátmenet
     */
    public static class Transition {

        private TransitionConfiguration configuration;

        public TransitionConfiguration getConfiguration() {
            return configuration;
        }

        public void setConfiguration(TransitionConfiguration configuration) {
            this.configuration = configuration;
        }
    }
}
