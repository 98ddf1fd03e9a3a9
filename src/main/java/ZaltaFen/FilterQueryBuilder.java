/*
 * Translates a parsed SQL statement on one schema table into the parts of a REST request: an
 * endpoint path built from equality filters, or in AQL mode a condition string and an ORDER BY
 * clause, plus JSON bodies for inserts and updates. visitCondition, visitComparison and visitOrder
 * override base-class callbacks and fill whereBuffer, orderByBuffer, the filters table and
 * attributeValues. Any piece that cannot be expressed is added to unhandledNodes, tagged with the
 * clause it belongs to. prepare checks required columns and adds type restrictions. buildEndpoint
 * reads the filters and the mode and paths set through the setters.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class FilterQueryBuilder extends RequestBuilderBase {
    /**
     * Seeded in the constructor with an empty string for each attribute column. visitComparison
     * overwrites an entry with the compared value for non-SELECT, non-negated comparisons, and
     * getAttributeMap returns this map itself.
     */
    private final HashMap<String, String> attributeValues = new HashMap();
    /**
     * Prefixed as is to the resolved path in buildEndpoint; AQL mode does not use it.
     */
    private String basePath;

    public FilterQueryBuilder(RequestContext model, TableSchema schema) {
        super(model, schema);
        for (ParseContext column : schema.getColumnList()) {
            if (column.isAttribute()) {
                attributeValues.put(column.getName(), "");
            }
        }
    }

    public String getWhere() {
        return whereBuffer.toString();
    }

    public String getOrderBy() {
        return orderByBuffer.toString();
    }

    /**
     * Stores the query-string text that buildEndpoint appends after a "?" on the AQL endpoint; it
     * is not a filter condition.
     */
    public void setPagination(String s) {
        aqlFilter = s;
    }

    public void setAqlMode(boolean b) {
        aqlMode = b;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * When false, buildEndpoint returns at once and leaves endpoint unchanged.
     */
    public void setEndpointEnabled(boolean arg) {
        endpointEnabled = arg;
    }

    @Override
    public void prepare() throws CatalogException {
        super.prepare();
        // Required columns are checked only for a single INSERT; a batch statement skips the
        // check.
        if (operation == OperationType.INSERT && !SchemaLookup.isBatchStatement(statement)) {
            checkRequiredColumns();
        }
        // Type restrictions need a resolved table, so they are skipped when table is null.
        if (table != null) {
            addTypeRestrictions();
        }
    }

    /**
     * For object-category tables, ObjectTypes needs exactly one filter, on id or objectschemaid,
     * and ObjectSchemaStatusTypes needs exactly one, on objectSchemaId. Any other filter set marks
     * the whole WHERE clause unhandled. Example: filters id and name on ObjectTypes have size 2,
     * so an anyCondition Where node is added.
     */
    private void addTypeRestrictions() {
        if (!ObjectFactory.isObjectCategory(table.getCategory())) return;

        if (StringUtil.equalsIgnoreCase(table.getName(), "ObjectTypes")) {
            if ((filters.size() != 1) || (!filters.containsKey("id") && !filters.containsKey("objectschemaid")))
                unhandledNodes.add(new UnhandledNode(SqlNodes.anyCondition, ClauseKind.Where));
        }

        if (StringUtil.equalsIgnoreCase(table.getName(), "ObjectSchemaStatusTypes")) {
            if ((filters.size() != 1) || (!filters.containsKey("objectSchemaId"))) {
                unhandledNodes.add(new UnhandledNode(SqlNodes.anyCondition, ClauseKind.Where));
            }
        }
    }

    protected void buildEndpoint() throws CatalogException {
        if (endpointEnabled == false) return;

        // AQL mode ignores the table's path template and basePath.
        if (aqlMode) {
            endpoint = "object/aql";
            if (filters.size() != 0
                    || !StringUtil.isNullOrEmpty(aqlFilter)) {
                // endpoint was just set without a "?", so the separator is always "?"; with
                // aqlFilter page=2 the result is object/aql?page=2.
                endpoint += (StringUtil.contains(endpoint, "?", true) ? "&" : "?")
                        + aqlFilter;
            }
            return;
        }

        // A table without an other:endpoint property uses an empty template, so for a non-object
        // table the first candidate is just /{id}.
        String template = StringUtil.defaultIfEmpty(table.getProperty("other:endpoint"), "");

        String query[] = endpointCandidates(template);
        endpoint = basePath + buildQuery(filters, query);
    }

    /**
     * Picks the path templates handed to resolvePath. Non-object tables get template/{id} and
     * template, ObjectTypes gets two fixed paths, and the listed tables get only the bare template
     * on SELECT and INSERT. Example: ObjectTypeAttributes on INSERT yields
     * objecttypeattribute/{objectTypeId}/{id} and objecttypeattribute/{objectTypeId}.
     */
    private String[] endpointCandidates(String template) {
        if (!ObjectFactory.isObjectCategory(table.getCategory()))
            return new String[]{
                    template + "/{id}",
                    template
            };

        if (StringUtil.equalsIgnoreCase(table.getName(), "ObjectTypes"))
            return new String[]{
                    "objecttype/{id}",
                    "objectschema/{objectSchemaId}/objecttypes"
            };

        if (StringUtil.equalsIgnoreCase(table.getName(), "ObjectTypeAttributes")) {
            if (operation == OperationType.INSERT || operation == OperationType.UPDATE) {
                template = "objecttypeattribute/{objectTypeId}";
            } else if (operation == OperationType.DELETE) {
                // DELETE removes the objecttypeid filter from the shared filters table, so it is
                // no longer among the filters buildQuery passes to resolvePath.
                filters.remove("objecttypeid");
                template = "objecttypeattribute";
            }
        }

        // ObjectTypeAttributes is not in this list, so it reaches the final return and keeps the
        // /{id} candidate.
        if (operation == OperationType.SELECT || operation == OperationType.INSERT) {
            if (StringUtil.equalsIgnoreCase(table.getName(), "ImportSources")
                    || StringUtil.equalsIgnoreCase(table.getName(), "Objects")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ImportsProgress")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectAttributes")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectConnectedTickets")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectHistory")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectReferenceInfo")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectSchemaAttributes")
                    || StringUtil.equalsIgnoreCase(table.getName(), "ObjectSchemaObjectType")
                    || StringUtil.equalsIgnoreCase(table.getName(), "Templates")) {
                return new String[]{
                        template
                };
            }
        }
        return new String[]{
                template + "/{id}",
                template
        };
    }

    /**
     * Resolves the templates against the filter values and turns any CatalogException into an
     * HTTP-category error that keeps the original message.
     */
    private String buildQuery(Hashtable attrs, String[] pathTemplates)
            throws RequestException {
        String query = "";
        try {
            query = resolvePath(attrs, pathTemplates, true, true, true);
        } catch (CatalogException e) {
            // The "should be specified" error is rethrown with operator guidance, any other as it is.
            if (StringUtil.endsWith(StringUtil.messageOf(e), "should be specified in this SQL statement.", true)) {
                throw ExceptionUtil.wrap(e, new ErrorInfo(ErrorCategory.HTTP,
                        StringUtil.messageOf(e)
                                + " Only the \"EQUALS\" or \"IN\" operators are supported!"));
            }
            throw ExceptionUtil.wrap(e, new ErrorInfo(ErrorCategory.HTTP, StringUtil.messageOf(e)));
        }
        return query;
    }

    /**
     * Stores an EQUAL filter under key, replacing any earlier filter with the same key; these
     * filters feed the endpoint path, not the WHERE text.
     */
    protected void putFilter(String key, String value) {
        filters.put(key, new ColumnValue(key, value,
                ComparisonOperator.EQUAL, new ParseContext(key, value)));
    }

    @Override
    public boolean visitCondition(AbstractCloneableNode node,
                                  ArrayList<ColumnValue> attributes, boolean inversed) throws CatalogException {
        // In AQL mode the whole condition tree is rendered in one call and appended to
        // whereBuffer. The result is false if any Where-kind unhandled node exists, including ones
        // recorded before this call.
        if (aqlMode) {
            whereBuffer.append(buildCondition(node, inversed));

            for (UnhandledNode issue : unhandledNodes) {
                if (issue.kind != ClauseKind.Where) {
                    continue;
                }

                return false;
            }
            return true;
        }
        return super.visitCondition(node, attributes, inversed);
    }

    @Override
    public boolean visitComparison(ComparisonOperator type, Operand left,
                                   Operand right, boolean inversed) throws CatalogException {
        // The attribute value is captured before any early return, so DELETE and the id shortcut
        // still record it; a negated comparison is never captured.
        if ((operation != OperationType.SELECT) && (left.column.isAttribute())
                && (!inversed)) {
            attributeValues.put(left.column.getName(),
                    right.value);
        }
        // DELETE turns every comparison, whatever its operator, into a filter through
        // addComparisonFilter and skips the checks below.
        if (operation == OperationType.DELETE) {
            addComparisonFilter(type, left, right);
            return true;
        }

        if (((operation == OperationType.UPDATE)
                || (operation == OperationType.SELECT))
                && (StringUtil.equalsIgnoreCase(table.getName(),
                "ObjectTypeAttributes"))) {
            // On ObjectTypeAttributes an id comparison becomes the id path filter and returns
            // false, so it does not reach the base visitor.
            if (StringUtil.equalsIgnoreCase(left.value,
                    "id")) {
                putFilter("id",
                        right.value);


                return false;
            }
        }

        // An equality on a column with other:filtername becomes a path filter under that name
        // rather than under the column name.
        if ((type == ComparisonOperator.EQUAL)
                && (!StringUtil.isNullOrEmpty(left.column.getProperty("other:filtername")))) {
            putFilter(left.column.getProperty("other:filtername"), right.value);
            return true;
        }

        // A negated LIKE, or a pattern classed Anything or Pattern, returns false; other LIKE
        // kinds go on to the base visitor.
        if (type == ComparisonOperator.LIKE) {
            if (inversed)
                return false;
            LikePattern.Kind stringType =
                    LikePattern.classify(right.value);
            if ((stringType == LikePattern.Kind.Anything)
                    || (stringType == LikePattern.Kind.Pattern)) {
                return false;
            }
        }
        return super.visitComparison(type, left,
                right, inversed);
    }

    /**
     * Renders a condition subtree as AQL text and returns an empty string for any part that cannot
     * be rendered, recording that part in unhandledNodes. forceParenthesis becomes true below a
     * GroupNode and stays true for the whole group.
     */
    private String buildCondition(AbstractCloneableNode node,
                                  boolean forceParenthesis)
            throws CatalogException {
        // Empty child strings mean the child was unhandled or became a path filter, so under AND the
        // operator is dropped and only the other side is kept.
        if ((node instanceof LogicalNode)) {
            // The count is taken before the children are visited, so an OR can tell whether either
            // side recorded an unhandled node. This includes one whose text was still kept, such
            // as an ungrouped LIKE or a type-93 column.
            int unhandled = unhandledNodes.size();
            String conditionLeft = buildCondition(
                    ((LogicalNode) node).getLeft(), forceParenthesis);
            String conditionRight = buildCondition(
                    ((LogicalNode) node).getRight(), forceParenthesis);

            boolean isLeftEmpty = StringUtil.isNullOrEmpty(
                    conditionLeft);
            boolean isRightEmpty = StringUtil.isNullOrEmpty(
                    conditionRight);

            // Under OR a part left out is no condition of its own, so all of the WHERE is left.
            if (SchemaLookup.operatorName((LogicalNode) node).equals("or")
                    && (isLeftEmpty || isRightEmpty || unhandledNodes.size() > unhandled)) {
                unhandledNodes.add(new UnhandledNode(SqlNodes.anyCondition, ClauseKind.Where));
                return "";
            }

            // Example: a = 1 AND b = 2 gives (a = 1 AND b = 2), with each side rendered by
            // buildOperatorClause; if b = 2 became a path filter, the result is (a = 1).
            if ((!isLeftEmpty)
                    && (!isRightEmpty)) {
                return "(" + conditionLeft + " "
                        + SchemaLookup.operatorName((LogicalNode) node).toUpperCase() + " " + conditionRight + ")";
            }
            if (!isLeftEmpty) {
                return "(" + conditionLeft + ")";
            }

            if (!isRightEmpty) {
                return "(" + conditionRight + ")";
            }
        } else if ((node instanceof GroupNode)) {
            // A group renders its inner node with forceParenthesis set, which makes any LIKE
            // inside it unhandled.
            return buildCondition(((GroupNode) node).getInner(), true);
        } else {
            ComparisonNode comparisonNode = (ComparisonNode) node;
            ComparisonOperator type = comparisonNode.getOperator();
            Operand left = new Operand();
            Operand right = new Operand();
            // Operands are resolved with other:internalname as the column property; a false result
            // leaves the node unhandled.
            if (SchemaLookup.resolveOperands(comparisonNode, left,
                    right, tableSchema, type, "other:internalname")) {
                String columnName = left.getColumn().getName();
                ParseContext column = SchemaLookup.findColumn(
                        columnName, tableSchema);
                // A type-93 column marks the whole WHERE clause as unhandled, but its clause text
                // is still built and returned.
                if (column.getDataType() == 93) {
                    unhandledNodes.add(new UnhandledNode(
                            SqlNodes.anyCondition, ClauseKind.Where));
                }
                if (SchemaLookup.supportsOperator(
                        left.column.getProperty("other:supportedoperators"),
                        type)) {
                    String rightValue = right.getValueText();
                    boolean multiple = false;
                    if ((type == ComparisonOperator.IN)
                            || (type == ComparisonOperator.NOT_IN)) {
                        multiple = true;
                        rightValue = buildInListValues(
                                left, right);
                    }
                    // A LIKE inside a group is dropped from the text and recorded; outside a group
                    // it is rendered and then flagged through needsExecModel.
                    if ((type == ComparisonOperator.LIKE)
                            && (forceParenthesis)) {
                        unhandledNodes.add(new UnhandledNode(
                                SqlNodes.anyCondition, ClauseKind.Where));
                        return "";
                    }
                    // A column marked other:mirror becomes a path filter under its normalized name
                    // and leaves no text in the condition.
                    if (StringUtil.toBoolean(column.getProperty("other:mirror"),
                            false)) {
                        putFilter(StringUtil.normalizeName(columnName),
                                rightValue);
                        return "";
                    }

                    if (needsExecModel(column, type)) {
                        unhandledNodes.add(new UnhandledNode(
                                SqlNodes.anyCondition, ClauseKind.Where));
                    }
                    return buildOperatorClause(type,
                            rightValue, multiple, columnName,
                            ComparisonNode.operatorText(type),
                            column);
                }
            }
        }
        // Reached when the operands do not resolve, the operator is not supported, or an AND has
        // two empty sides; the node itself is recorded.
        unhandledNodes.add(new UnhandledNode(node,
                ClauseKind.Where));
        return "";
    }

    /**
     * True when the column sets other:forceExecModel or the operator is LIKE. The caller then
     * records the whole WHERE clause as unhandled while keeping the rendered text.
     */
    private boolean needsExecModel(ParseContext column,
                                   ComparisonOperator type) throws CatalogException {
        return StringUtil.toBoolean(column.getProperty("other:forceExecModel"), false) == true
                || type == ComparisonOperator.LIKE;
    }

    @Override
    public boolean visitOrder(OrderNode node) {
        try {
            ParseContext column = SchemaLookup.findColumn(node.getColumnName(), tableSchema);
            boolean isSortable = StringUtil.toBoolean(column.getProperty("other:issortable"), false);
            // Only one sort column is supported; a second one clears the clause and marks this
            // node unhandled, as is every column after a column left unhandled.
            if (orderByBuffer.length() != 0 || unhandledNodes.stream().anyMatch(n -> n.kind == ClauseKind.OrderBy)) {
                orderByBuffer = new StringBuilder();
                unhandledNodes.add(new UnhandledNode(node, ClauseKind.OrderBy));
                return false;
            }

            if (isSortable) {
                String direction = node.getDirection() == SortDirection.Asc ? "ASC" : "DESC";
                orderByBuffer.append(column.getProperty("other:internalname")).append(" ").append(direction);
                // The check always passes after the append, so the clause becomes ORDER BY
                // followed by the column; a column with internal name rank sorted descending gives
                // ORDER BY rank DESC.
                if (orderByBuffer.length() > 0) {
                    orderByBuffer.insert(0, "ORDER BY ");
                }
                return true;
            }

            // A column without a true other:issortable is recorded as an unhandled ORDER BY node.
            unhandledNodes.add(new UnhandledNode(node, ClauseKind.OrderBy));
            return false;
        } catch (Exception e) {
            // Any exception, such as a failed column lookup, returns false without recording an
            // unhandled node.
            return false;
        }
    }

    /**
     * Puts a backslash before each double quote, so a"b becomes a\"b; other characters are copied.
     */
    private String escapeQuotes(String s) {
        StringBuilder res = new StringBuilder();
        for (char cc : s.toCharArray()) {
            if (cc == '"') {
                res.append("\\\"");
            } else {
                res.append(cc);
            }
        }
        return res.toString();
    }

    /**
     * Renders one comparison as column, upper-cased operator and value, writing NULL for an empty
     * value. LIKE is rewritten by the kind of its pattern: Literal becomes =, Contains becomes
     * LIKE, Pattern yields no text, and any other kind uses its own name as the operator;
     * wildcards are removed in every case that renders. Example: a type-12 column with
     * other:aqlfiltername Label, operator = and value Bob renders as Label = "Bob".
     */
    private String buildOperatorClause(ComparisonOperator type, String value,
                                       boolean inList, String column, String opClause,
                                       ParseContext cx) throws CatalogException {
        StringBuilder sb = new StringBuilder();

        if (type == ComparisonOperator.LIKE) {
            LikePattern.Kind strType = LikePattern.classify(value);
            if (strType == LikePattern.Kind.Literal) {
                opClause = "=";
            } else if (strType == LikePattern.Kind.Contains) {
                opClause = "like";
            } else if (strType == LikePattern.Kind.Pattern) {
                return "";
            } else {
                opClause = strType.name();
            }
            value = LikePattern.stripWildcards(value);
        }

        int dataType = cx.getDataType();
        // Date-typed values are reformatted with the pattern that dateFormat picks for the
        // operation; IN lists are rebuilt item by item.
        if ((dataType == 91) || (dataType == 93)) {
            if ((type == ComparisonOperator.NOT_IN)
                    || (type == ComparisonOperator.IN)) {
                value = buildInList(value, dataType);
            } else {
                value = DateValue.parse(value, false,
                        true).format(
                        dateFormat(dataType));
            }
        }

        // Single values of types 12, 91 and 93 are quoted and escaped unless their column name is
        // in unquotedColumns; IN lists keep the quoting they were built with.
        if ((!inList)
                && ((dataType == 12) || (dataType == 91) || (dataType == 93))
                && (!StringUtil.containsName(MessageKeys.unquotedColumns, column, true))) {
            // A date value is parsed and formatted a second time here before it is quoted.
            if ((dataType == 91) || (dataType == 93)) {
                value = DateValue.parse(value, false,
                        true).format(
                        dateFormat(dataType));
            }
            value = "\"" + escapeQuotes(value) + "\"";
        }
        sb.append(columnName(cx)).append(
                " ").append(opClause.toUpperCase()).append(
                " ").append(
                StringUtil.isNullOrEmpty(value) ? "NULL" : value);

        return sb.toString();
    }

    /**
     * Removes one pair of surrounding double quotes and leaves any other text unchanged.
     */
    private String stripQuotes(String src) {
        String res = src;
        if ((res.startsWith("\""))
                && (res.endsWith("\"")))
            res = res.substring(1, res.length() - 1);
        return res;
    }

    /**
     * Removes one pair of surrounding parentheses and leaves any other text unchanged.
     */
    private String stripParens(String src) {
        String res = src;
        if ((res.startsWith("("))
                && (res.endsWith(")")))
            res = res.substring(1, res.length() - 1);
        return res;
    }

    /**
     * Rebuilds an IN list for a date column. Outer quotes and parentheses are stripped and the
     * text is split on commas. Each item is then unquoted, parsed as a date, formatted with
     * dateFormat and requoted. Example: ("p","q") becomes ("P","Q"), where P and Q are p and q in
     * the chosen pattern.
     */
    private String buildInList(String value, int dataType) throws CatalogException {
        String v = stripParens(stripQuotes(value));

        StringBuilder sb = new StringBuilder();
        sb.append("(\"");

        String[] arrayOfString = v.split(",");
        boolean first = true;
        for (String s : arrayOfString) {
            s = stripQuotes(s);

            if (!first) {
                sb.append(",\"");
            }

            sb.append(
                    DateValue.parse(s, false, true).format(
                            dateFormat(dataType))).append("\"");

            first = false;
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Gives the name used in AQL text, taken from the first non-empty of other:aqlfiltername,
     * other:filtername and other:internalname, and otherwise from the column's own name.
     */
    private String columnName(ParseContext c) {
        if (!StringUtil.isNullOrEmpty(c.getProperty("other:aqlfiltername"))) {
            return c.getProperty("other:aqlfiltername");
        }
        if (!StringUtil.isNullOrEmpty(c.getProperty("other:filtername"))) {
            return c.getProperty("other:filtername");
        }
        return !StringUtil.isNullOrEmpty(c.getProperty("other:internalname")) ? c.getProperty("other:internalname")
                : c.getName();
    }

    /**
     * Builds the parenthesized IN value list. Values of columns named key or id are lower-cased
     * first, and type-12 values are quoted and escaped unless the column is in unquotedColumns.
     * Example: values A-1 and B"2 on a type-12 key column give ("a-1","b\"2").
     */
    private String buildInListValues(Operand left, Operand right) {
        StringBuilder value = new StringBuilder("(");
        for (int i = 0; i < right.getValues().size(); i++) {
            String s = (String) right.getValues().get(i);
            if ((StringUtil.equalsIgnoreCase("key", left.column.getName()))
                    || (StringUtil.equalsIgnoreCase("id", left.column.getName()))) {
                s = s.toLowerCase();
            }
            if (i != 0) {
                value.append(",");
            }
            if (left.getColumn().getDataType() == 12) {
                if (StringUtil.containsName(MessageKeys.unquotedColumns, left.column.getName(), true)) {
                    value.append(s);
                } else {
                    value.append("\"").append(escapeQuotes(s)).append("\"");
                }
            } else {
                value.append(s);
            }
        }
        value.append(")");
        return value.toString();
    }

    /**
     * Builds an array body with one attribute entry per assigned column, indexed from 0 in the
     * Hashtable's enumeration order. A column fails the check when other:isupdatable is false, or
     * when it is unset and the column is read-only. The first such column throws, and no body is
     * returned.
     */
    public QueryBuilder buildUpdateJson() throws CatalogException {
        QueryBuilder root = new QueryBuilder();
        root.setArray(true);
        int i = 0;
        for (Enumeration e = columnValues.keys(); e
                .hasMoreElements(); ) {
            String columnName = (String) e.nextElement();
            ColumnValue cv = (ColumnValue) columnValues
                    .get(columnName);
            ParseContext cx = cv.getColumn();
            if (!StringUtil.toBoolean(cx.getProperty("other:isupdatable"),
                    !cx.isReadOnly())) {
                throw ErrorFactory.create(393220,
                        ErrorCategory.SQL, "The column '{0}' is not updatable.",
                        new Object[]{cx.getName()});
            }

            addAttributeNode(root, cx, cx.getDataType(),
                    cv.getValue(), i);
            i++;
        }

        return root;
    }

    /**
     * Applies the same updatable check as buildUpdateJson, but writes each value as a flat
     * json/<name> field instead of an attribute entry.
     */
    public QueryBuilder buildInsertJson() throws CatalogException {
        QueryBuilder root = new QueryBuilder();
        for (Enumeration e = columnValues.keys(); e
                .hasMoreElements(); ) {
            String columnName = (String) e.nextElement();
            ColumnValue cv = (ColumnValue) columnValues
                    .get(columnName);
            ParseContext cx = cv.getColumn();
            if (!StringUtil.toBoolean(cx.getProperty("other:isupdatable"),
                    !cx.isReadOnly())) {
                throw ErrorFactory.create(393220,
                        ErrorCategory.SQL, "The column '{0}' is not updatable.",
                        new Object[]{cx.getName()});
            }

            addJsonNode(root, cx, cx.getDataType(),
                    cv.getValue());
        }

        return root;
    }

    public void addJsonNode(QueryBuilder parent,
                            ParseContext cx, int dataType, String value)
            throws CatalogException {
        // The field name is other:cudname when set, and otherwise the lower-cased column name.
        String cudName = StringUtil.defaultIfEmpty(cx.getProperty("other:cudname"), cx.getName().toLowerCase());
        String nodeType = cx.getProperty("other:cudjsonnodetype");
        if (StringUtil.isNullOrEmpty(nodeType)) {
            parent.add(
                    "json/" + cudName, value,
                    SchemaLookup.resolveWriteMode(dataType,
                            WriteMode.STRING));
        } else if (StringUtil.equalsIgnoreCase(nodeType,
                "NODETYPE_ARRAY")) {
            // Only NODETYPE_ARRAY changes the write mode; any other node type is written the same
            // way as when none is set.
            parent.add("json/" + cudName, value,
                    WriteMode.ARRAY);
        } else {
            parent.add("json/" + cudName, value,
                    SchemaLookup.resolveWriteMode(dataType,
                            WriteMode.STRING));
        }
    }

    /**
     * Writes one attribute entry at index pos, holding its objectTypeAttributeId and its value or
     * values. Columns that set other:cudjsonnodetype add nothing.
     */
    public void addAttributeNode(QueryBuilder parent,
                                 ParseContext cx, int dataType, String value, int pos)
            throws CatalogException {
        QueryBuilder nested = parent;
        String id = cx.getProperty("other:objectTypeAttributeId");
        if (StringUtil.isNullOrEmpty(cx
                .getProperty("other:cudjsonnodetype"))) {
            parent.add(
                    "/json/attributes[" + pos
                            + "]/objectTypeAttributeId", id,
                    SchemaLookup.resolveWriteMode(dataType,
                            WriteMode.STRING));
            int writeMode = WriteMode.VALUE;
            // Types 91, 92 and 93 are reformatted with dateFormat and written as strings; every
            // other type starts from the VALUE mode.
            if ((cx.getDataType() == 91)
                    || (cx.getDataType() == 93)
                    || (cx.getDataType() == 92)) {
                writeMode = WriteMode.STRING;
                value = DateValue.parse(value, false,
                        true).format(
                        dateFormat(cx.getDataType()));
            }
            if (StringUtil.toBoolean(
                    cx.getProperty("other:ismultivaluecolumn"),
                    false)) {
                // A multi-value column is split on commas into value slots 0, 1 and so on. For pos
                // 2 and value a,b, the path is formatted with 2 and 0 for a, and with 2 and 1 for
                // b. A single-value column always uses slot 0.
                String[] splitMultiValues = StringUtil.split(value,
                        ",");
                for (int i = 0; i < splitMultiValues.length; i++) {
                    nested = parent;
                    nested.add(
                            StringUtil.format(MessageKeys.attributeValuePath,
                                    new String[]{StringUtil.valueOf(pos),
                                            StringUtil.valueOf(i)}),
                            splitMultiValues[i],
                            SchemaLookup.resolveWriteMode(dataType,
                                    writeMode));
                }
            } else {
                nested.add(
                        StringUtil.format(MessageKeys.attributeValuePath,
                                new String[]{StringUtil.valueOf(pos),
                                        "0"}), value, SchemaLookup.resolveWriteMode(
                                dataType, writeMode));
            }
        }
    }

    /**
     * INSERT and UPDATE send type 91 as a date alone and other types down to fractions of a
     * second; every other operation formats to minutes.
     */
    private String dateFormat(int dataType) {
        if ((operation == OperationType.INSERT)
                || (operation == OperationType.UPDATE)) {
            if (dataType == 91) {
                return "yyyy-MM-dd";
            }
            return "yyyy-MM-dd'T'HH:mm:ss.fffZ";
        }

        return "yyyy-MM-dd'T'HH:mmZ";
    }

    /**
     * A column counts as required when its other:isrequired property holds any non-empty text.
     */
    private ArrayList<String> getRequiredColumns() {
        ArrayList<String> columns = new ArrayList();
        for (ParseContext c : tableSchema.getColumns()) {
            if (!StringUtil.isNullOrEmpty(c
                    .getProperty("other:isrequired"))) {
                columns.add(c.getName());
            }
        }
        return columns;
    }

    /**
     * Looks up each required column by its lower-cased name in getValueTable and collects every
     * one that is absent. It then throws one error naming them all, joined by commas. Example:
     * required Name and Key with only name assigned reports Key.
     */
    public void checkRequiredColumns() throws CatalogException {
        ArrayList columns = getRequiredColumns();
        Hashtable colValues = getValueTable();
        ArrayList missingColumns = new ArrayList();
        int count = 0;
        for (Object obj : columns) {
            String columnName = (String) obj;
            if (colValues.containsKey(columnName
                    .toLowerCase())) {
                count++;
            } else {
                missingColumns.add(columnName);
            }
        }
        if (count != columns.size()) {
            String strMissingColumns = StringUtil.join(", ",
                    missingColumns);
            throw ErrorFactory.createLocalized(393218,
                    ErrorCategory.SQL, new String[]{
                            "exception.required_columns", strMissingColumns},
                    "The {0} columns are required to perform this operation!",
                    strMissingColumns);
        }
    }

    /**
     * Null values and non-date types pass through unchanged; date types 91 and 93 get the full
     * timestamp pattern whatever the operation.
     */
    @Override
    public void formatValue(ColumnValue cv) throws CatalogException {
        String finalValue = cv.getValue();
        int valueType = cv.getColumn().getDataType();
        if ((finalValue != null)
                && ((valueType == 91) || (valueType == 93))) {
            finalValue = DateValue.parse(finalValue, false,
                    true).format(
                    "yyyy-MM-dd'T'HH:mm:ss.fffZ");
        }
        cv.setValue(finalValue);
    }

    public HashMap<String, String> getAttributeMap() {
        return attributeValues;
    }

    /**
     * Filled only in AQL mode, by visitCondition; getWhere returns its text.
     */
    private StringBuilder whereBuffer = new StringBuilder();
    /**
     * Holds at most one sort column, already prefixed with ORDER BY.
     */
    private StringBuilder orderByBuffer = new StringBuilder();
    /**
     * Switches visitCondition to building AQL text and buildEndpoint to the object/aql endpoint.
     */
    private boolean aqlMode = false;
    private String aqlFilter;
    private boolean endpointEnabled = true;
}
