/*
 * A node that reports whether it is constant, without declaring any checked exception.
 */
package ZaltaFen;

public interface ExpressionNode
{
	boolean isConstant();
}
