package ZaltaFen;

/**
 * Classifies a LIKE pattern (% any text, _ any character) by the simple AQL operator that can stand
 * for it, and matches text against it.
 */
public final class LikePattern {
    public enum Kind {
        Anything, Literal, Contains, StartsWith, EndsWith, Pattern
    }

    public static Kind classify(String pattern) {
        String inner = stripWildcards(pattern);
        // "", "%" and "%%" match anything.
        if (inner.isEmpty()) {
            return Kind.Anything;
        }
        // '_' anywhere, or '%' inside, needs full matching: "a_" and "a%b" are Pattern.
        if (inner.indexOf('%') >= 0 || inner.indexOf('_') >= 0) {
            return Kind.Pattern;
        }
        boolean lead = pattern.startsWith("%");
        boolean trail = pattern.endsWith("%");
        // "%ab%" is Contains, "%ab" EndsWith, "ab%" StartsWith and "ab" Literal.
        return lead && trail ? Kind.Contains : lead ? Kind.EndsWith : trail ? Kind.StartsWith : Kind.Literal;
    }

    /**
     * The pattern without its leading and trailing %.
     */
    public static String stripWildcards(String pattern) {
        int from = 0;
        int to = pattern.length();
        while (from < to && pattern.charAt(from) == '%') {
            from++;
        }
        // The test to > from keeps a pattern of only '%' from being stripped twice.
        while (to > from && pattern.charAt(to - 1) == '%') {
            to--;
        }
        return pattern.substring(from, to);
    }

    /**
     * Whether the text matches the pattern, ignoring case.
     */
    public static boolean matches(String text, String pattern) {
        return AttributeParser.matchesPattern(text, pattern, '%', '_');
    }
}
