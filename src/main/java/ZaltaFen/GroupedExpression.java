package ZaltaFen;

/**
 * An expression in parentheses; it stands for the expression inside.
 */
public interface GroupedExpression extends WrappedExpression {
}
