package ZaltaFen;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a parsed statement on a table into what a REST request needs. prepare() walks the WHERE
 * condition, the ORDER BY items and the values set: comparisons the server can take become filters
 * (path or query values), the values become column values (and, as column = value, may give
 * filters too), and what the server cannot take is kept as unhandled nodes, to be evaluated
 * locally. Subclasses decide through the visit methods.
 */
public abstract class RequestBuilderBase {
    /**
     * Group 1 is the name between the braces. Names cannot contain "}".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    protected OperationType operation;
    protected RequestContext statement;
    protected AttributeSet table;
    protected TableSchema tableSchema;
    /** Filters by lower-case name (or the name put), each ANDed with the others. */
    protected Hashtable<String, ColumnValue> filters = new Hashtable<>();
    /** Values of INSERT and UPDATE by lower-case column name. */
    protected Hashtable<String, ColumnValue> columnValues = new Hashtable<>();
    protected List<UnhandledNode> unhandledNodes = new ArrayList<>();
    protected String endpoint;

    public RequestBuilderBase(RequestContext statement, TableSchema tableSchema) {
        this.statement = statement;
        this.tableSchema = tableSchema;
    }

    public void prepare() throws CatalogException {
        if (statement.getCriteria() != null) {
            // The list is not kept; filters reach the filters table through visitComparison.
            visitCondition(statement.getCriteria(), new ArrayList<>(), false);
        }
        for (OrderNode node : statement.getOrderBy()) {
            visitOrder(node);
        }
        for (Map.Entry<String, ValueExpression> e : statement.getValues().entrySet()) {
            // Each value is also visited as column = value, so a subclass may turn it into a
            // filter.
            ParseContext column = SchemaLookup.findColumn(e.getKey(), tableSchema);
            Operand left = new Operand();
            Operand right = new Operand();
            left.column = column;
            left.value = column.getName();
            right.column = column;
            right.value = e.getValue().getString(null);
            // Holds one value, so IN-style checks see a single value.
            right.getValues().add(right.value);
            visitComparison(ComparisonOperator.EQUAL, left, right, false);
            ColumnValue cv = new ColumnValue(column.getName(), right.value, ComparisonOperator.EQUAL, column);
            formatValue(cv);
            // Keyed by lower-case name; the same column named in another case replaces the earlier
            // entry.
            columnValues.put(column.getName().toLowerCase(), cv);
        }
    }

    /**
     * Visits a condition; the comparisons sent as filters are added to attributes. Only AND can be
     * split into filters, so an OR is left whole to local evaluation. Returns whether all of the
     * condition was handled.
     */
    public boolean visitCondition(AbstractCloneableNode node, ArrayList<ColumnValue> attributes, boolean inversed) throws CatalogException {
        if (node instanceof GroupNode) {
            return visitCondition(((GroupNode) node).getInner(), attributes, inversed);
        }
        if (node instanceof LogicalNode && ((LogicalNode) node).isAnd()) {
            boolean left = visitCondition(((LogicalNode) node).getLeft(), attributes, inversed);
            // The right side is visited even when the left failed, so every comparison of an AND
            // is either filtered or recorded unhandled.
            return visitCondition(((LogicalNode) node).getRight(), attributes, inversed) && left;
        }
        if (node instanceof ComparisonNode) {
            ComparisonNode comparison = (ComparisonNode) node;
            Operand left = new Operand();
            Operand right = new Operand();
            // Operands must resolve against the schema before the comparison is offered.
            if (SchemaLookup.resolveOperands(comparison, left, right, tableSchema, comparison.getOperator(), "other:internalname")
                    && visitComparison(comparison.getOperator(), left, right, inversed)) {
                attributes.add(new ColumnValue(left.column.getName(), right.value, comparison.getOperator(), left.column));
                return true;
            }
        }
        // OR, NOT and unresolved comparisons are kept whole for local evaluation.
        unhandledNodes.add(new UnhandledNode(node, ClauseKind.Where));
        return false;
    }

    /**
     * By default only a positive EQUAL, or IN with one value, becomes a filter.
     */
    public boolean visitComparison(ComparisonOperator type, Operand left, Operand right, boolean inversed) throws CatalogException {
        // Example: IN (1, 2), != and any inversed comparison are left unhandled.
        if (inversed || right.value == null || !(type == ComparisonOperator.EQUAL
                || type == ComparisonOperator.IN && right.getValues().size() == 1)) {
            return false;
        }
        addComparisonFilter(type, left, right);
        return true;
    }

    public abstract boolean visitOrder(OrderNode node);

    public abstract void formatValue(ColumnValue cv) throws CatalogException;

    protected void addComparisonFilter(ComparisonOperator type, Operand left, Operand right) {
        // Keyed by lower-case column name, so each column holds one filter and a later one
        // replaces it.
        filters.put(left.column.getName().toLowerCase(), new ColumnValue(left.column.getName(), right.value, type, left.column));
    }

    /**
     * Fills the first template whose {name} parts all have a filter (names matched in any case when
     * ignoreCase is set), URL-encoding the values when encode is set; with appendQuery the filters
     * left over follow as a query string. Throws when no template can be filled.
     */
    protected String resolvePath(Hashtable attrs, String[] templates, boolean ignoreCase, boolean encode, boolean appendQuery) throws CatalogException {
        String missing = null;
        for (String template : templates) {
            // Rebuilt for each template, because placeholders remove the filters they use.
            Hashtable<String, String[]> rest = new Hashtable<>();
            for (Object key : attrs.keySet()) {
                String value = ((ColumnValue) attrs.get(key)).getValue();
                // A null value becomes empty text. The original key is kept for the query string.
                rest.put(ignoreCase ? key.toString().toLowerCase() : key.toString(), new String[]{key.toString(), value == null ? "" : value});
            }
            StringBuffer path = new StringBuffer();
            Matcher m = PLACEHOLDER.matcher(template);
            missing = null;
            // Stops at the first placeholder with no filter, and the template is skipped.
            while (missing == null && m.find()) {
                String[] filter = rest.remove(ignoreCase ? m.group(1).toLowerCase() : m.group(1));
                if (filter == null) {
                    missing = m.group(1);
                } else {
                    // quoteReplacement keeps "$" and "\" in values literal.
                    m.appendReplacement(path, Matcher.quoteReplacement(encode ? encode(filter[1]) : filter[1]));
                }
            }
            if (missing != null) {
                continue;
            }
            m.appendTail(path);
            char sep = '?';
            // Leftover filters are always encoded, even when encode is false. Their order follows
            // Hashtable iteration. Example: "/items/{id}" with id=5 and name="a b" gives
            // "/items/5?name=a%20b".
            for (String[] filter : appendQuery ? rest.values() : new ArrayList<String[]>()) {
                path.append(sep).append(encode(filter[0])).append('=').append(encode(filter[1]));
                sep = '&';
            }
            return path.toString();
        }
        // Names the placeholder missing from the last template tried. With no templates it reads
        // 'null'.
        throw new CatalogException("'" + missing + "' should be specified in this SQL statement.");
    }

    private static String encode(String s) {
        // URLEncoder writes a space as "+", so "+" is replaced by %20.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public Hashtable<String, ColumnValue> getValueTable() {
        return columnValues;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * The nodes left to local evaluation.
     */
    public List<UnhandledNode> getClauses() {
        return unhandledNodes;
    }

    public void setMetadata(AttributeSet table) {
        this.table = table;
    }

    public void setTableAttributes(AttributeSet table) {
        setMetadata(table);
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setOperationType(OperationType operation) {
        setOperation(operation);
    }
}
