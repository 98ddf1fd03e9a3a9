/*
 * Splits a pattern once into a column glob, an exact operator and a value glob, then tests
 * column-operator-value triples against them.
 */
package ZaltaFen;

import java.util.regex.Pattern;

/**
 * A pattern of comparisons, "column operator value", where * stands for any text: "*=*" is any
 * column compared by = with any value.
 */
public class FilterPattern {
    private final Pattern column;
    private final String operator;
    private final Pattern value;

    private FilterPattern(String column, String operator, String value) {
        this.column = DataSource.glob(column, Pattern.CASE_INSENSITIVE);
        this.operator = operator;
        this.value = DataSource.glob(value, Pattern.CASE_INSENSITIVE);
    }

    public static FilterPattern parse(String text) {
        // The lazy first group stops at the first place an operator fits, and two-character
        // operators come first in the alternation, so "x>=5" gives column "x", operator ">=" and
        // value "5", not "<" or ">" with "=5".
        java.util.regex.Matcher m = Pattern.compile("(.*?)(!=|<=|>=|=|<|>)(.*)").matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a filter pattern: " + text);
        }
        return new FilterPattern(m.group(1), m.group(2), m.group(3));
    }

    public boolean matches(String columnName, String op, String text) {
        // The operator must match exactly and case-sensitively, while a null value is tested as
        // the empty string.
        return operator.equals(op) && column.matcher(columnName).matches() && value.matcher(text == null ? "" : text).matches();
    }
}
