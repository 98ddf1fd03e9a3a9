package ZaltaFen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A parsed SQL statement: its verb, its table (or procedure), its WHERE condition, ORDER BY items,
 * the values it sets or passes, the selected columns and the paging.
 */
public class Statement implements RequestContext {
    OperationType operation;
    Item table;
    /**
     * Null when the statement has no WHERE clause.
     */
    AbstractCloneableNode criteria;
    final List<OrderNode> orderBy = new ArrayList<>();
    /**
     * Insertion order follows the statement text, for example the column order of an INSERT.
     */
    final LinkedHashMap<String, ValueExpression> values = new LinkedHashMap<>();
    final List<String> columns = new ArrayList<>();
    /**
     * -1 means no limit; TOP or LIMIT sets it.
     */
    int limit = -1;
    /**
     * Stays 0 unless OFFSET is given.
     */
    int offset;
    String sql;

    public OperationType getOperation() {
        return operation;
    }

    public Item getTable() {
        return table;
    }

    @Override
    public AbstractCloneableNode getCriteria() {
        return criteria;
    }

    @Override
    public List<OrderNode> getOrderBy() {
        return orderBy;
    }

    @Override
    public LinkedHashMap<String, ValueExpression> getValues() {
        return values;
    }

    /**
     * The selected column names; empty for *.
     */
    public List<String> getColumns() {
        return columns;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // The parsed SQL text; null until parse sets it.
        return sql;
    }
}
