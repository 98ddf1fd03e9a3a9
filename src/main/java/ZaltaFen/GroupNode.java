/*
 * Holds one inner node fixed at construction; unwrap and getInner both return it, so callers can
 * look past the parentheses.
 */
package ZaltaFen;

/**
 * A condition in parentheses.
 */
public class GroupNode extends AbstractCloneableNode implements GroupedExpression {
    private final AbstractCloneableNode inner;

    public GroupNode(AbstractCloneableNode inner) {
        this.inner = inner;
    }

    public AbstractCloneableNode getInner() {
        return inner;
    }

    @Override
    public Object unwrap() {
        return inner;
    }
}
