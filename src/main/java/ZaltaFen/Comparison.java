package ZaltaFen;

/**
 * A comparison of a column with a value.
 */
public interface Comparison extends Criteria {
    Expression getLeftOperand();

    /**
     * The left side is any expression; the right side is a value.
     */
    ValueExpression getRightOperand();
}
