// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.model.validation;

/**
 * Egy szabály által talált hiba
 */
public class ValidationResult {

    private final String messageUniv;

    public ValidationResult(String messageUniv) {
        this.messageUniv = messageUniv;
    }

    public String getMessageUniv() {
        return messageUniv;
    }
}
