/*
 * Pairs a column name with its value, operator and parse context. Only the value can change after
 * construction, so a later step can replace it while the name and operator stay fixed.
 */
package ZaltaFen;

/**
 * A value given for a column, by a WHERE comparison or by INSERT and UPDATE.
 */
public class ColumnValue {
    private final String name;
    private String value;
    private final ComparisonOperator operator;
    private final ParseContext column;

    public ColumnValue(String name, String value, ComparisonOperator operator, ParseContext column) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public ParseContext getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    /**
     * Any string, null included, is accepted.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
