package ZaltaFen;

import java.util.List;
import java.util.Map;

/**
 * The start of the connector: runs SQL text, or an operation by name, on a connection and gives
 * the rows back. OperationFactory picks the action; a SELECT first goes through ObjectQueryHandler,
 * which decides what the server is sent, and what it is not sent is evaluated on the rows.
 */
public final class Connector {
    public static List<ResultRow> execute(ConnectionProperties connection, String sql) throws EvaluationException {
        ImportRequest request = ImportRequest.parse(sql);
        Statement statement = request.getStatement();
        // A statement that failed to parse leaves its error on the request.
        if (statement == null) {
            throw ErrorFactory.wrap(request.getError(), ErrorCategory.SQL);
        }
        JsonRecord record = new JsonRecord();
        // Request options reach the action as text parameters of the record.
        for (Map.Entry<String, ValueExpression> e : request.getOptions().entrySet()) {
            record.getParameters().put(e.getKey(), e.getValue().getString(null));
        }
        if (!(statement instanceof SelectStatement)) {
            return run(connection, request, record);
        }
        ObjectQueryHandler evaluator = new ObjectQueryHandler();
        evaluator.setConnection(connection);
        // Saved so the statement is put back as it was given once the rows are read.
        int limit = statement.limit;
        int offset = statement.offset;
        try {
            evaluator.execute(statement);
            // When paging is done on the rows, the server is asked for all rows and the evaluator
            // pages them.
            if (evaluator.isPagingLocal()) {
                statement.limit = -1;
                statement.offset = 0;
            }
            List<ResultRow> rows = run(connection, request, record);
            statement.limit = limit;
            statement.offset = offset;
            return evaluator.evaluate(rows);
        } catch (EvaluationException e) {
            // An EvaluationException passes through as is; any other failure is wrapped as a SQL
            // error.
            throw e;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCategory.SQL);
        }
    }

    /**
     * Runs an operation (listschemas, listtables, listcolumns, testconnection, ...) with its
     * inputs, such as SchemaName or TableName. The action reads them from the row it starts to
     * write, so the operation name is taken out of that row.
     */
    public static List<ResultRow> call(ConnectionProperties connection, String operation, Map<String, String> inputs) throws EvaluationException {
        JsonRecord record = new JsonRecord();
        for (Map.Entry<String, String> e : inputs.entrySet()) {
            record.setValue(e.getKey(), e.getValue());
        }
        // Set after the inputs, so it is the last value written under that name.
        record.setValue("operationname", operation);
        List<ResultRow> rows = run(connection, null, record);
        if (!rows.isEmpty()) {
            // Only the first row carries it, being the row the action started writing from.
            rows.get(0).remove("operationname");
        }
        return rows;
    }

    /**
     * Calls the action again for each next page it announces.
     */
    private static List<ResultRow> run(ConnectionProperties connection, ImportRequest request, JsonRecord record) throws EvaluationException {
        PageProvider pages = new PageProvider();
        // Put on the record for the action to find.
        record.putObject("PageProvider", pages);
        record.putObject("connection", connection);
        ConnectionFactory factory = new ConnectionFactory(record, request);
        ImportAction action = new OperationFactory().create(connection, request, factory);
        action.process(connection, request, factory);
        // Each pass hands the action the next token as rows@next; a null token ends the loop. Rows
        // of all pages gather in the one record.
        for (String token = pages.nextToken(); token != null; token = pages.nextToken()) {
            record.getParameters().put("rows@next", token);
            action.process(connection, request, factory);
        }
        return record.getRows();
    }
}
