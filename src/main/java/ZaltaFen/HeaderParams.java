package ZaltaFen;

/**
 * Parameters of a MIME header value, as in {@code name="a b.txt"; size=3}.
 */
public class HeaderParams {
    /** Joins folded lines and trims. */
    public static String normalize(String value) {
        // A line break plus the spaces or tabs after it becomes one space, so "a\r\n\tb" gives "a
        // b".
        return value.replaceAll("\r?\n[ \t]*", " ").trim();
    }

    /** The value of the named parameter without its quotes, or "" when it is absent. */
    public static String getParam(String params, String name) {
        int start = 0;
        boolean quoted = false;
        // The loop runs one past the end so that the last parameter, which has no ';' after it, is
        // still checked.
        for (int i = 0; i <= params.length(); i++) {
            if (i < params.length() && params.charAt(i) == '"') {
                quoted = !quoted;
            }
            // A ';' inside quotes does not split, so name="a;b" gives a;b.
            if (i == params.length() || (!quoted && params.charAt(i) == ';')) {
                String param = params.substring(start, i);
                int eq = param.indexOf('=');
                if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase(name)) {
                    String value = param.substring(eq + 1).trim();
                    // A lone '"' is longer than 0 but not than 1, so it is returned as it is.
                    return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                            ? value.substring(1, value.length() - 1) : value;
                }
                start = i + 1;
            }
        }
        return "";
    }
}
