package ZaltaFen;

import java.util.List;

/**
 * The ORDER BY items of a query.
 */
public class GroupClause {
    final List<OrderNode> items;

    public GroupClause(List<OrderNode> items) {
        // The list is kept, not copied, so later changes to it show here.
        this.items = items;
    }
}
