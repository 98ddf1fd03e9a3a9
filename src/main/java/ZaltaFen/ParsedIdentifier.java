/*
 * Splits an identifier string into parts and records how it was quoted. It keeps a mode number,
 * the text with outer quote characters stripped, the tokenizer's remaining text, and an extra
 * string carried through unchanged.
 */
package ZaltaFen;

public class ParsedIdentifier
{
    public final int quoteMode;
    public final String unquotedValue;
    public final String originalValue;
    public final String extra;
    
    public ParsedIdentifier(final int quoteMode, final String unquotedValue, final String originalValue, final String extra) {
        this.quoteMode = quoteMode;
        this.unquotedValue = unquotedValue;
        this.originalValue = originalValue;
        this.extra = extra;
    }
    
    /**
     * With allowQuoted false the value is kept as is with mode 1; null input gives mode 0 with
     * null values.
     */
    public static ParsedIdentifier parse(final String originalValue, final String extra, final boolean allowQuoted) {
        if (originalValue == null) {
            return new ParsedIdentifier(0, null, null, extra);
        }
        if (allowQuoted) {
            final IdentifierTokenizer tokenizer = new IdentifierTokenizer(originalValue);
            final IdentifierPart[] names = tokenizer.getParts();
            final String remaining = tokenizer.getText();
            final int nameCount = names.length;
            if (names == null || names.length == 0) {
                return new ParsedIdentifier(0, null, null, extra);
            }
            int mode;
            String unquoted;
            // A single quoted part gives mode 0 with no unquoted text, and a single unquoted part
            // gives mode 1.
            if (names.length == 1) {
                if (names[0].isQuoted()) {
                    mode = 0;
                    unquoted = null;
                }
                else {
                    mode = 1;
                    unquoted = remaining;
                }
            }
            else {
                final int length = remaining.length();
                final boolean isQuotedFirst = names[0].isQuoted() && !names[0].isEscaped();
                final boolean isQuotedLast = names[nameCount - 1].isQuoted() && !names[nameCount - 1].isEscaped();
                boolean isQuotedMiddle = false;
                for (int ii = 1; ii < nameCount - 1; ++ii) {
                    final IdentifierPart name = names[ii];
                    if (name.isQuoted() && !name.isEscaped()) {
                        isQuotedMiddle = true;
                    }
                }
                // Only unescaped quoted parts count. A quoted middle part wins (mode 5, text
                // kept); otherwise quotes at both ends give 4, first only 3, last only 2, and none
                // 1. One character is stripped per quoted end, so a 10-character text in mode 4
                // keeps characters 1 to 8.
                if (isQuotedMiddle) {
                    mode = 5;
                    unquoted = remaining;
                }
                else if (isQuotedFirst && isQuotedLast) {
                    mode = 4;
                    unquoted = remaining.substring(1, length - 1);
                }
                else if (isQuotedFirst) {
                    mode = 3;
                    unquoted = remaining.substring(1, length);
                }
                else if (isQuotedLast) {
                    mode = 2;
                    unquoted = remaining.substring(0, length - 1);
                }
                else {
                    mode = 1;
                    unquoted = remaining;
                }
            }
            return new ParsedIdentifier(mode, unquoted, remaining, extra);
        }
        return new ParsedIdentifier(1, originalValue, originalValue, extra);
    }
}
