package ZaltaFen;

/**
 * A column that a query compares with a value; its properties "operator" and "value" tell how.
 */
public class FilterEntry extends ParseContext {
    public FilterEntry(String column, String operator, String value) {
        super(column, properties(operator, value));
    }

    /**
     * Each entry gets its own new property set, so no two entries share one.
     */
    private static DataSource properties(String operator, String value) {
        DataSource properties = new DataSource();
        properties.put("operator", operator);
        properties.put("value", value);
        return properties;
    }
}
