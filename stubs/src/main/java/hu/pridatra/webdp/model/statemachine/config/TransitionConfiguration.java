// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.statemachine.config;

/**
 * Állapotátmenet beállítása: az előfeltételként futó szabály neve
 */
public class TransitionConfiguration {

    private String id;

    private String preConditionId;

    public void setId(String id) {
        this.id = id;
    }

    public String getPreConditionId() {
        return preConditionId;
    }

    public void setPreConditionId(String preConditionId) {
        this.preConditionId = preConditionId;
    }
}
