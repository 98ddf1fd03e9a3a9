package ZaltaFen;

/**
 * An argument of a function node.
 */
public interface ArgumentNode extends ExpressionNode
{
}
