package ZaltaFen;

/**
 * An expression given as an argument of a function call.
 */
public interface FunctionArgument extends SqlExpression
{
}
