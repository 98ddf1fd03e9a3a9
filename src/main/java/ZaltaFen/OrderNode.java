package ZaltaFen;

/**
 * One item of an ORDER BY clause: a column and its direction.
 */
public class OrderNode extends AbstractCloneableNode {
    private final String columnName;
    /**
     * The direction is an enum here, unlike OrderItem, which keeps it as text.
     */
    private final SortDirection direction;

    public OrderNode(String columnName, SortDirection direction) {
        this.columnName = columnName;
        this.direction = direction;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
