package ZaltaFen;

import java.io.File;

public class AttributeParser {
    public static String combinePath(String dir, String relative) {
        return new File(dir, relative).getPath();
    }
}
