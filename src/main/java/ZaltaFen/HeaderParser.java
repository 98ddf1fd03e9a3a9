package ZaltaFen;

import java.util.Vector;

/**
 * Reads MIME header text into "Name: value" lines; folded lines are joined and an empty line ends the
 * headers.
 */
public class HeaderParser {
    public static void parse(Vector headers, String text) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\r?\n")) {
            // The first empty line ends the headers; nothing after it is read.
            if (line.isEmpty()) {
                break;
            }
            // A line that starts with a space or tab is joined onto the previous line. With no
            // previous line it is kept as a header of its own.
            if (!headers.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                headers.set(headers.size() - 1, headers.lastElement() + line);
            } else {
                headers.addElement(line);
            }
        }
    }
}
