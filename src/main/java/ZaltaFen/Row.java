package ZaltaFen;

/**
 * The input row an expression is evaluated against.
 */
public interface Row
{
}
