package ZaltaFen;

/**
 * An expression that stands for another one.
 */
public interface WrappedExpression {
    /**
     * Gives the expression this one stands for.
     */
    Object unwrap();
}
