package ZaltaFen;

/**
 * Node constants. anyCondition stands for the whole WHERE clause, as when none of it can be sent
 * to the server.
 */
public final class SqlNodes {
    /**
     * An empty anonymous subclass; callers recognise it by identity.
     */
    public static final AbstractCloneableNode anyCondition = new AbstractCloneableNode() {
    };
}
