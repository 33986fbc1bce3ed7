// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.api.exception;

import hu.pridatra.webdp.api.univ.UnivParameter;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.ApplicationException;

/**
 * Validációs hibák gyűjteménye; a tranzakciót visszagörgeti
 */
@SuppressWarnings("serial")
@ApplicationException(rollback = true)
public class ValidationException extends RuntimeException {

    /**
     * "mező: üzenetkulcs", mező nélkül csak az üzenetkulcs
     */
    private final List<String> messages = new ArrayList<String>();

    public void addValidationMessage(String field, String fieldUniv, String messageUniv, UnivParameter... parameters) {
        messages.add(field == null ? messageUniv : field + ": " + messageUniv);
    }

    /**
     * Csak akkor dobja magát, ha van üzenete
     */
    public void throwThis() {
        if (!messages.isEmpty()) {
            throw this;
        }
    }

    @Override
    public String getMessage() {
        return messages.toString();
    }
}
