package ZaltaFen;

import java.io.File;

public class AttributeParser {
    public static String combinePath(String dir, String relative) {
        return new File(dir, relative).getPath();
    }

    /** Case-insensitive match of the whole name against a pattern with * and ? wildcards. */
    public static boolean matchesPattern(String name, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        return java.util.regex.Pattern.compile(regex.toString(),
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(name).matches();
    }
}
