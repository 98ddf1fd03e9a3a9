/*
 * Holds no state or behaviour; FilterBase takes one as a constructor argument.
 */
package ZaltaFen;

public class ExpressionParser
{
}
