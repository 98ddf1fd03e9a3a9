package ZaltaFen;

/**
 * A request built from SQL text: the parsed statement, or the error met while parsing it.
 */
public class ImportRequest {
    private String sql;
    private Statement statement;
    private Exception error;

    /**
     * Parses the SQL text; a syntax error is kept in getError() rather than thrown.
     */
    public static ImportRequest parse(String sql) {
        ImportRequest request = new ImportRequest();
        request.sql = sql;
        try {
            request.statement = StatementParser.parse(sql);
        } catch (CatalogException e) {
            request.error = e;
        }
        return request;
    }

    public String getSql() {
        return sql;
    }

    public Statement getStatement() {
        return statement;
    }

    public Exception getError() {
        return error;
    }

    public QueryStatement getQuery() {
        return (QueryStatement) statement;
    }

    public OperationType getOperation() {
        return statement == null ? null : statement.getOperation();
    }

    public OperationType getOperationType() {
        return getOperation();
    }

    public Item getTable() {
        return statement == null ? null : statement.getTable();
    }

    public Item getTarget() {
        return getTable();
    }

    /**
     * The paging of the statement: getLimit() (-1 for none) and getOffset().
     */
    public Statement getPaging() {
        return statement;
    }
}
