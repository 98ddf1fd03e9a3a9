package ZaltaFen;

/**
 * A node that the server cannot evaluate, so it is evaluated locally; kind and type name the same
 * clause.
 */
public class UnhandledNode {
    public final ClauseType kind;
    public final ClauseType type;
    public Object value;

    public UnhandledNode(AbstractCloneableNode node, ClauseType kind) {
        this.kind = kind;
        // type always equals kind.
        this.type = kind;
        this.value = node;
    }
}
