package ZaltaFen;

import java.io.File;

/**
 * File path helpers.
 */
public class PathUtil {
    /** The name inside the folder; an empty folder leaves the name as it is. */
    public static String combine(String dir, String name) {
        return dir == null || dir.isEmpty() ? name : new File(dir, name).getPath();
    }
}
