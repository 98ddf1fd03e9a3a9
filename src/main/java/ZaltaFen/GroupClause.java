package ZaltaFen;

import java.util.List;

/**
 * The ORDER BY items of a query.
 */
public class GroupClause {
    private final List<OrderNode> items;

    public GroupClause(List<OrderNode> items) {
        this.items = items;
    }

    public List<OrderNode> getItems() {
        return items;
    }
}
