// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A telepített EJB-k elérése üzleti interfészük alapján
 */
public final class EJBHelper {

    private static final EJBHelper INSTANCE = new EJBHelper();

    public static EJBHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return A bean, amelynek hordozható JNDI neve (java:global/.../Bean!interfész) az interfészre végződik
     */
    public Object getEjb(Class<?> businessInterface) {
        try {
            Object ejb = find(new InitialContext(), "java:global", "!" + businessInterface.getName());
            if (ejb == null) {
                throw new IllegalStateException("No EJB deployed for " + businessInterface.getName());
            }
            return ejb;
        } catch (NamingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object find(Context context, String name, String suffix) throws NamingException {
        NamingEnumeration<NameClassPair> children = context.list(name);
        while (children.hasMore()) {
            NameClassPair child = children.next();
            String childName = name + "/" + child.getName();
            if (childName.endsWith(suffix)) {
                return context.lookup(childName);
            }
            if (child.getClassName().endsWith("Context")) {
                Object ejb = find(context, childName, suffix);
                if (ejb != null) {
                    return ejb;
                }
            }
        }
        return null;
    }
}
