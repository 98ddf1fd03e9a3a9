package ZaltaFen;

import java.io.File;

public class AttributeParser {
    public static String combinePath(String dir, String relative) {
        // A relative path is resolved against dir.
        return new File(dir, relative).getPath();
    }

    /** Case-insensitive match of the whole name against a pattern with * and ? wildcards. */
    public static boolean matchesPattern(String name, String pattern) {
        return matchesPattern(name, pattern, '*', '?');
    }

    /** The same match with other wildcards: any stands for any text, one for one character. */
    public static boolean matchesPattern(String name, String pattern, char any, char one) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == any ? ".*" : c == one ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        // DOTALL lets the any-text wildcard span line breaks; "*.TXT" matches "notes.txt". The
        // pattern is compiled on every call.
        return java.util.regex.Pattern.compile(regex.toString(),
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(name).matches();
    }

    /**
     * Prefix and name hold no colon, hash, whitespace or brackets; the suffix is any non-space
     * text after the digits.
     */
    private static final java.util.regex.Pattern REFERENCE =
            java.util.regex.Pattern.compile("(?:([^:#\\s\\[\\]]+):)?([^:#\\s\\[\\]]+)(#(\\d*)(\\S*))?");

    /**
     * Parses [prefix:]name[#[index][suffix]]; null when the text is no reference.
     */
    public static AttributeReference parse(String text) {
        // The text is trimmed first, so surrounding spaces are allowed.
        java.util.regex.Matcher m = text == null ? null : REFERENCE.matcher(text.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        AttributeReference ref = new AttributeReference();
        ref.prefix = m.group(1);
        ref.name = m.group(2);
        ref.selectsRecord = ref.name.contains("*") || (ref.prefix != null && ref.prefix.contains("*"));
        ref.indexed = m.group(3) != null;
        if (ref.indexed) {
            // "a:b#2x" gives index 2 and suffix "x", while "b#" gives index -1. Digits beyond int
            // range throw NumberFormatException.
            ref.index = m.group(4).isEmpty() ? -1 : Integer.parseInt(m.group(4));
            ref.arraySuffix = m.group(5).isEmpty() ? null : m.group(5);
        }
        return ref;
    }
}
