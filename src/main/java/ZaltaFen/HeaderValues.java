package ZaltaFen;

import java.util.Vector;

/**
 * Looks up a header in the lines made by HeaderParser.
 */
public class HeaderValues {
    /** The trimmed value of the first header of that name (any case), or "" when there is none. */
    public static String get(Vector headers, String name) {
        for (Object header : headers) {
            String line = (String) header;
            // This is the first colon, so a value may hold colons: "X: a:b" gives "a:b".
            int colon = line.indexOf(':');
            // colon > 0 skips lines with no name before the colon.
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }
}
