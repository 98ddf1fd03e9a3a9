package ZaltaFen;

/**
 * Stand-in for the web host's lookup of the current web application context. No web host runs
 * this code here, and outside a servlet there is no context, so the lookup gives null.
 */
public class WebContextHolder {
    public static WebContext get() {
        return null;
    }
}
