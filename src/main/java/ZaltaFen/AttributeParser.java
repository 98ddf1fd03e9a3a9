package ZaltaFen;

import java.io.File;

public class AttributeParser {
    public static String combinePath(String dir, String relative) {
        return new File(dir, relative).getPath();
    }

    /**
     * Matches the whole name against a pattern where * stands for any run of characters and ?
     * for one character.
     */
    public static boolean matchesPattern(String name, String pattern) {
        int n = 0, p = 0, star = -1, mark = 0;
        while (n < name.length()) {
            char c = p < pattern.length() ? pattern.charAt(p) : 0;
            if (c == '*') {
                star = p++;
                mark = n;
            } else if (p < pattern.length() && (c == '?' || c == name.charAt(n))) {
                n++;
                p++;
            } else if (star >= 0) {
                p = star + 1;
                n = ++mark;
            } else {
                return false;
            }
        }
        while (p < pattern.length() && pattern.charAt(p) == '*')
            p++;
        return p == pattern.length();
    }
}
