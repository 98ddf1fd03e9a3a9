package ZaltaFen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Evaluates locally what a source cannot. execute() decides, through the accept methods, which
 * clauses of a SELECT the source takes: the WHERE condition (acceptRow), the ORDER BY
 * (acceptGroup) and the paging (acceptEntry). What it does not take is kept in clausesByType, and
 * evaluate() applies it to the rows the source returns. Paging is sent only when all of the WHERE
 * and the ORDER BY are.
 */
public abstract class QueryEvaluator {
    protected DatabaseHandle connection;
    protected Hashtable<ClauseType, List<Object>> clausesByType = new Hashtable<>();
    protected List<Object> columns;
    private SelectStatement query;
    private QueryResult result;
    private boolean localPaging;

    public void setConnection(DatabaseHandle connection) {
        this.connection = connection;
    }

    public EvaluationResult execute(Statement statement) throws Exception {
        if (!(statement instanceof SelectStatement)) {
            return new QueryResult(Completeness.Complete);
        }
        return prepareQuery((SelectStatement) statement);
    }

    protected EvaluationResult prepareQuery(SelectStatement query) {
        this.query = query;
        // Reset for each query, so a reused evaluator does not carry clauses left from an earlier
        // query into this one.
        clausesByType = new Hashtable<>();
        // A copy, so changes to columns here do not touch the statement's list.
        columns = new ArrayList<>(query.getColumns());
        result = new QueryResult(Completeness.Complete);
        QueryState state = new QueryState(query);
        AbstractCloneableNode where = query.getCriteria();
        // Asked once. When false, acceptRow and acceptGroup are never called, and both the WHERE
        // and the ORDER BY stay local.
        boolean remote = supportsRemoteFilter(where);
        // If acceptRow has already marked parts of the condition unhandled, only those parts stay
        // local. Only when nothing was marked does the whole WHERE become anyCondition.
        if (where != null && !(remote && acceptRow(where, state)) && !clausesByType.containsKey(ClauseType.Where)) {
            addClause(SqlNodes.anyCondition, ClauseType.Where);
        }
        // The same rule as for the WHERE. Order items already marked by an accept method are kept,
        // and the whole ORDER BY is not added again.
        if (!query.getOrderBy().isEmpty() && !(remote && acceptGroup(new GroupClause(query.getOrderBy()), state))
                && !clausesByType.containsKey(ClauseType.OrderBy)) {
            addClause(query.getOrderBy(), ClauseType.OrderBy);
        }
        EntryClause paging = new EntryClause(query.getOffset(), query.getLimit());
        // Paging must follow local filtering and sorting. Example: with a local WHERE, offset 10
        // and limit 5, the source would return 5 rows before the filter drops some. Once any
        // clause is left, acceptEntry is not called.
        localPaging = !clausesByType.isEmpty() || !(supportsRemotePaging(where) && acceptEntry(paging, state));
        result.setItems(columns);
        result.setGroups(clausesByType);
        return result;
    }

    /**
     * The source takes a condition unless a subclass says otherwise.
     */
    protected boolean acceptRow(AbstractCloneableNode row, QueryState state) {
        return true;
    }

    protected boolean acceptGroup(GroupClause group, QueryState state) {
        return true;
    }

    protected boolean acceptEntry(EntryClause entry, QueryState state) {
        return true;
    }

    protected abstract boolean supportsRemoteFilter(AbstractCloneableNode row);

    protected abstract boolean supportsRemotePaging(AbstractCloneableNode row);

    /**
     * The value of a column a row does not have; unknown (null) unless a subclass knows it.
     */
    protected Object resolveValue(WrappedExpression result, Item item, String fieldName) throws CatalogException {
        return null;
    }

    /**
     * The list for a type is created on first use. A type has an entry only if something was added
     * to it.
     */
    protected void addClause(Object clause, ClauseType type) {
        clausesByType.computeIfAbsent(type, t -> new ArrayList<>()).add(clause);
    }

    protected void markUnhandled(Object clause) {
        // An OrderNode goes to the ORDER BY. Any other clause is taken as part of the WHERE.
        addClause(clause, clause instanceof OrderNode ? ClauseType.OrderBy : ClauseType.Where);
    }

    /**
     * Leaves the whole clause of that type to local evaluation.
     */
    protected void markUnhandled(ClauseType type) {
        addClause(SqlNodes.anyCondition, type);
    }

    /**
     * Only valid after prepareQuery; before that result is null.
     */
    protected void setCompleteness(Completeness completeness) {
        result.updateState(completeness);
    }

    /**
     * Wrapped expressions to be replaced by what they wrap; this evaluator keeps none.
     */
    protected Hashtable getReplacements() {
        return null;
    }

    public boolean isPagingLocal() {
        return localPaging;
    }

    /**
     * Applies to the rows of the source what it did not take: the WHERE clauses left (all of the
     * WHERE when the whole condition was left), then the ORDER BY, then the paging; the rows keep
     * the selected columns.
     */
    public List<ResultRow> evaluate(List<ResultRow> rows) throws Exception {
        List<ResultRow> out = new ArrayList<>();
        // With no WHERE left, the empty list keeps every row.
        List<Object> where = clausesByType.getOrDefault(ClauseType.Where, new ArrayList<>());
        for (ResultRow row : rows) {
            boolean keep = true;
            // The anyCondition marker stands for the whole original criteria. Otherwise the listed
            // parts are ANDed.
            for (Object clause : where.contains(SqlNodes.anyCondition) ? List.of(query.getCriteria()) : where) {
                // Short-circuits: once a part fails, the later parts are not evaluated for that
                // row.
                keep = keep && matches((AbstractCloneableNode) clause, row);
            }
            if (keep) {
                out.add(row);
            }
        }
        if (clausesByType.containsKey(ClauseType.OrderBy)) {
            // Starts as "all equal" so each ORDER BY item can be chained on. List.sort is stable,
            // so ties keep the source's order.
            Comparator<ResultRow> order = (a, b) -> 0;
            // Sorts by every ORDER BY item of the query, not only those marked unhandled.
            for (OrderNode node : query.getOrderBy()) {
                Comparator<ResultRow> c = (a, b) -> compare(text(a, node.getColumnName()), text(b, node.getColumnName()));
                order = order.thenComparing(node.getDirection() == SortDirection.Desc ? c.reversed() : c);
            }
            out.sort(order);
        }
        if (localPaging) {
            // The offset is clamped to 0..size and a negative limit means no limit. Example: 7
            // rows, offset 5, limit 5 gives rows 5 and 6.
            int from = Math.min(Math.max(query.getOffset(), 0), out.size());
            int to = query.getLimit() < 0 ? out.size() : Math.min(from + query.getLimit(), out.size());
            out = new ArrayList<>(out.subList(from, to));
        }
        // With no columns listed, the rows are returned with all their columns.
        if (columns.isEmpty()) {
            return out;
        }
        List<ResultRow> selected = new ArrayList<>();
        for (ResultRow row : out) {
            ResultRow values = new ResultRow();
            for (Object column : columns) {
                String[] keys = row.findKeys(column.toString());
                // A column the row lacks is still output, as null under the column's text. When
                // keys are found, the first found key names the value.
                values.put(keys.length == 0 ? column.toString() : keys[0], keys.length == 0 ? null : row.get(keys[0]));
            }
            selected.add(values);
        }
        return selected;
    }

    private boolean matches(AbstractCloneableNode node, ResultRow row) throws Exception {
        if (node instanceof GroupNode) {
            return matches(((GroupNode) node).getInner(), row);
        }
        if (node instanceof LogicalNode) {
            LogicalNode logical = (LogicalNode) node;
            boolean left = matches(logical.getLeft(), row);
            // The right side is only evaluated when the left side does not already decide the
            // result.
            return logical.isAnd() ? left && matches(logical.getRight(), row) : left || matches(logical.getRight(), row);
        }
        // Any other node type here fails with a ClassCastException.
        ComparisonNode c = (ComparisonNode) node;
        String name = c.getLeftOperand().getName();
        // A column missing from the row is asked of resolveValue, which returns null by default.
        Object value = row.findKeys(name).length > 0 ? c.getLeftOperand().evaluate(null, row)
                : resolveValue(c.getLeftOperand(), query.getTable(), name);
        // A MarkerValue matches any comparison.
        if (value instanceof MarkerValue) {
            return true;
        }
        // An empty value counts as null, the same as in text().
        String text = value == null || value.toString().isEmpty() ? null : value.toString();
        ComparisonOperator op = c.getOperator();
        String operand = c.getRightOperand().getString(null);
        // A null right operand makes EQUAL an IS NULL test and IS_NOT an IS NOT NULL test.
        if (operand == null && (op == ComparisonOperator.EQUAL || op == ComparisonOperator.IS_NOT)) {
            return (text == null) == (op == ComparisonOperator.EQUAL);
        }
        // Any other comparison with a null side never matches.
        if (text == null || operand == null) {
            return false;
        }
        switch (op) {
            case LIKE:
                // The negated flag inverts the result of LIKE.
                return LikePattern.matches(text, operand) != c.isNegated();
            case IN:
            case NOT_IN:
                boolean found = false;
                for (ValueExpression v : c.getValues()) {
                    // Uses the same rules as compare(), so "1.0" is IN ("1").
                    found = found || compare(text, v.getString(null)) == 0;
                }
                return found == (op == ComparisonOperator.IN);
            case NOT_EQUAL: return compare(text, operand) != 0;
            case LESS: return compare(text, operand) < 0;
            case LESS_EQUAL: return compare(text, operand) <= 0;
            case GREATER: return compare(text, operand) > 0;
            case GREATER_EQUAL: return compare(text, operand) >= 0;
            default: return compare(text, operand) == 0;
        }
    }

    private static String text(ResultRow row, String column) {
        String[] keys = row.findKeys(column);
        String value = keys.length == 0 ? null : row.get(keys[0]);
        // Empty text is treated as null, so it sorts first.
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Numbers by value, other text ignoring case; null sorts first.
     */
    private static int compare(String a, String b) {
        if (a == null || b == null) {
            // Null sorts first ascending. Under a reversed comparator it sorts last.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            // Used only when both sides parse as numbers. "10" sorts after "9", and "1.0" equals
            // "1". If either side is not a number, both are compared as text.
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return DataTypes.compare(a, b, true);
        }
    }
}
