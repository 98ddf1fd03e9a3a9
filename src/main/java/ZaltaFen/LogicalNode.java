/*
 * Joins two condition nodes with AND when the flag is true and OR when it is false. Both children
 * and the flag are fixed at construction and read back through the getters.
 */
package ZaltaFen;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalNode extends AbstractCloneableNode implements CompositeCriteria {
    private final AbstractCloneableNode left;
    private final AbstractCloneableNode right;
    private final boolean and;

    public LogicalNode(AbstractCloneableNode left, AbstractCloneableNode right, boolean and) {
        this.left = left;
        this.right = right;
        this.and = and;
    }

    @Override
    public AbstractCloneableNode getLeft() {
        return left;
    }

    @Override
    public AbstractCloneableNode getRight() {
        return right;
    }

    public boolean isAnd() {
        return and;
    }
}
