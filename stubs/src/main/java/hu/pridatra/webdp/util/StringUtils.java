// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.util;

/**
 * Szövegkezelő segédfüggvények
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
