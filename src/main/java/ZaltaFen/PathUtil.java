package ZaltaFen;

/**
 * File path helpers.
 */
public class PathUtil {
    /** The name inside the folder. */
    public static String combine(String dir, String name) {
        // Delegates to AttributeParser.combinePath.
        return AttributeParser.combinePath(dir, name);
    }
}
