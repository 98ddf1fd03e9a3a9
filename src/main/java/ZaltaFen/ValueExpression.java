package ZaltaFen;

/**
 * An expression that gives a value without a row, such as a literal. The owner holds the value;
 * getString reads it as text.
 */
public interface ValueExpression extends Expression {
    /**
     * By default an expression is its own owner.
     */
    default ValueExpression getOwner() {
        return this;
    }

    default String getString(String defaultValue) {
        try {
            // No row is given, so this only fits expressions that need none. A failure or a null
            // result both give defaultValue.
            Object value = evaluate(null, (Row) null);
            return value == null ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
