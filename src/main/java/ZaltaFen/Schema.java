package ZaltaFen;

class Schema {
    /** The schema of a connection that has none of its own. */
    static final Schema defaults = new Schema();

    Schema newSchema() {
        return new Schema();
    }

    /** The text of a value: ISO-8601 for times, plain digits for decimals, Base64 for bytes. */
    String formatValue(Object value) {
        if (value instanceof byte[])
            return TextUtils.encodeBytes((byte[]) value);
        if (value instanceof java.sql.Timestamp)
            return ((java.sql.Timestamp) value).toLocalDateTime().toString();
        if (value instanceof java.math.BigDecimal)
            return ((java.math.BigDecimal) value).toPlainString();
        // null stays null.
        return value == null ? null : value.toString();
    }
}
