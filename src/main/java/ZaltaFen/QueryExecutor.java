/*
 * Runs a query, or a previously prepared statement, against a data-access object and streams the
 * results into an AttributeCache. run takes the query from the request text or, when that is
 * empty, from the cached prepared query and parameters, then prepares and executes it and hands
 * the reader to streamRows. streamRows writes one schema record per column unless a next-page
 * token was supplied, then writes each data row through the cache's RowWriter with one extra
 * trailing slot for a paging token. Static helpers write column listings, load columns from a
 * table definition and run SQL through the connector.
 */
package ZaltaFen;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

final class QueryExecutor implements ReaderListener, OperationProcessor {
    /**
     * Paging token placed in the extra last slot of one row when not null.
     */
    private String nextToken;
    /**
     * Set when a next-page token came in; it suppresses the column schema records in streamRows.
     */
    private boolean pagingRequested = false;
    private Schema schema;

    // ================ OperationProcessor Implementation ===============
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void run(AttributeCache arc) throws EvaluationException {
        ResultRow params = arc.getRequest();
        ImportRequest query = buildQuery(arc, params.getValue("query"));
        String nextPage = arc.getString("rows@next");

        // Values are formatted with the session's schema when the connection is a SessionContext,
        // otherwise with a fresh default schema.
        if (arc.getObject("connection") instanceof SessionContext) {
            this.schema = ((SessionContext) arc.getObject("connection")).getSchema();
        } else {
            this.schema = Schema.defaults.newSchema();
        }

        QueryCommand command;
        /*
         * If query was not passed up so must be on a prepared statement that
         * needs to be executed.
         */
        ParameterSet parameters = new ParameterSet();
        // A null query means the request carried no query text, so the prepared query and
        // parameters stored in the cache are used.
        if (null == query) {
            query = (ImportRequest) arc.getObject("query");
            parameters = (ParameterSet) arc.getObject("parameters");
            String queryId = (String) arc.getObject("queryid");
            // The command type depends on whether there is a parsed statement.
            command = new QueryCommand(query, null == query || null == query.getStatement() ? 4 : 1, queryId);
            Hashtable datastoreParams = new Hashtable();
            command.setParameters(datastoreParams);
            // Every request parameter is copied; a name with several values becomes a String[],
            // e.g. ids=1 and ids=2 give {"1","2"}, while a single value stays a String.
            for (String k : params.getNames()) {
                Object v;
                int nValues = params.getValueCount(k);
                if (nValues > 1) {
                    String[] values = new String[nValues];
                    for (int j = 0; j < values.length; j++) {
                        values[j] = params.getValueAt(k, j);
                    }
                    v = values;
                } else {
                    v = params.getValue(k);
                }
                datastoreParams.put(k, v);
            }

            // A non-empty next-page value is passed on as a NextPageToken and marks this call as a
            // paging request.
            if (null != nextPage && nextPage.length() > 0) {
                datastoreParams.put("rows@next", new NextPageToken(nextPage));
                pagingRequested = true;
            }

        } else {
            // a normal execute (not a prepared statement execution)
            command = new QueryCommand(query, null == query.getStatement() ? 4 : 1);
        }

        // Still null when the cache held no prepared query either, so nothing is executed.
        if (null == query) {
            return;
        }

        DataAccess available = (DataAccess) arc.getObject("dataaccess");
        PreparedQuery prepared = null;
        ResultReader reader = null;
        try {
            // A delegate, when present, prepares and runs the command instead of the DataAccess
            // itself.
            DataAccess dataAccess = available.getDelegate();
            if (null != dataAccess) {
                prepared = dataAccess.prepare(command);
                reader = dataAccess.executeQuery(prepared, parameters, 0);
            } else {
                prepared = available.prepare(command);
                reader = available.executeQuery(prepared, parameters, 0);
            }

            // Registers this object for reader events; onEvent ignores them.
            reader.setListener(this);

            streamRows(arc, reader);
        } catch (Exception ex) {
            // Every failure surfaces as a CORE error.
            throw ErrorFactory.wrap(ex, ErrorCategory.CORE);
        } finally {
            // Close errors are swallowed so they don't replace an exception already thrown from
            // the try block.
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }

            if (null != prepared) {
                try {
                    prepared.closeQuery();
                } catch (Exception ex) {
                }
            }

        }
    }

    @Override
    public void onEvent(Object event) throws Exception {
    }

    public void streamRows(AttributeCache arc, ResultReader reader)
            throws Exception {
        // Initialize:
        HashMap columnIndexes = new HashMap();
        ColumnInfo[] metaData = reader.getColumns();
        if (null == metaData) {
            return;
        }

        for (int i = 0; i < metaData.length; i++) {
            ColumnInfo col = metaData[i];
            columnIndexes.put((col.getColumnName() != null ? col.getColumnName() : col.getBaseColumnName()).toLowerCase(),
                    i);
        }

        // One slot past the last column, e.g. index 3 for three columns, holds the paging token.
        columnIndexes.put("rows@next", metaData.length);

        // Column schema records are written only when not continuing with a next-page token.
        if (!pagingRequested) {
            for (int i = 0; i < metaData.length; i++) {
                ColumnInfo col = metaData[i];
                arc.setValue("Ordinal", i + "");
                arc.setValue("@isschema", "true");
                arc.setValue("IsKey", col.isKey() ? "true" : "false");
                arc.setValue("NumericScale", col.getScale() + "");
                arc.setValue("NumericPrecision", col.getPrecision() + "");
                arc.setValue("ColumnSize", col.getColumnSize() + "");
                arc.setValue("DataTypeName", DataTypes.getTypeName(col.getDataType()));
                arc.setValue("Description", col.getDescription());
                arc.setValue("IsAutoIncrement", col.isAutoIncrement() ? "true" : "false");
                arc.setValue("BaseCatalogName", col.getBaseCatalogName());
                arc.setValue("BaseSchemaName", col.getBaseSchemaName());
                arc.setValue("BaseTableName", col.getBaseTableName());
                arc.setValue("TableName", col.getTableName());
                arc.setValue("BaseColumnName", col.getBaseColumnName());
                arc.setValue("ColumnName", col.getColumnName());
                arc.endRecord();
            }
        }

        // Processing:
        RowWriter writer = arc.getWriter();

        Vector text = null;

        boolean bPagingInfoAdded = false;
        while (reader.next()) {
            // Sized one larger than the column count so the token slot exists; setSize fills every
            // slot with null.
            text = new Vector(metaData.length + 1);
            text.setSize(metaData.length + 1);
            for (int i = 0; i < metaData.length; i++) {
                // Values are requested as VARCHAR; anything that still isn't a String is formatted
                // by the schema.
                Object v = reader.getColumnValue(i, Types.VARCHAR);
                if (!(v instanceof String)) {
                    text.set(i, schema.formatValue(v));
                } else {
                    text.set(i, (String) v);
                }
            }

            // The token goes into the first row only.
            if (!bPagingInfoAdded && null != nextToken) {
                // Add the token at the end of the row
                text.set(((Integer) columnIndexes.get("rows@next")).intValue(), nextToken);
                bPagingInfoAdded = true;
            }
            DataRow row = new DataRow(false, columnIndexes, text, null);
            RowPacket
                    packet = new RowPacket(null,
                            row);
            writer.write(packet);
        }
        // text is null when the reader returned no rows, and then nothing is set.
        if (!bPagingInfoAdded && (null != nextToken) && (text != null)) {
            // Add the token at the end of the last row.
            text.set(((Integer) columnIndexes.get("rows@next")).intValue(), nextToken);
        }
    }

    /**
     * Returns null for empty text, which run treats as a prepared-statement execution.
     */
    private static ImportRequest buildQuery(AttributeCache arc,
            String content) throws EvaluationException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ImportRequest query = ImportRequest.parse(content);
        // Fails only when parsing produced no statement and reported an error; a statement that
        // came with an error is still bound.
        if (null == query.getStatement() && query.getError() != null) {
            throw ErrorFactory.error(ErrorCategory.CORE, TextUtils
                    .describe(query.getError()));
        }

        try {
            // Bind our parameters
            SchemaFactory.bind(query,
                    (ParameterSet) arc.getObject("parameters"),
                    BindMode.DEFAULT);
            return query;
        } catch (Exception exception) {
            throw ErrorFactory.wrap(exception, ErrorCategory.CORE);
        }
    }

    /**
     * Writes one row of the column listing: the column's properties, then its own fields.
     */
    static void writeColumn(ColumnSchema column, JsonRecord record) {
        // Properties are set first, so the fixed fields below overwrite any property of the same
        // name.
        for (Object name : column.properties.keySet()) {
            record.setValue((String) name, (String) column.properties.get(name));
        }
        // A missing or empty DataTypeName property becomes "string".
        if (TextUtils.isEmpty(record.getValue("DataTypeName"))) {
            record.setValue("DataTypeName", "string");
        }
        record.setValue("CatalogName", column.catalog);
        record.setValue("SchemaName", column.schema);
        record.setValue("TableName", column.table);
        record.setValue("ColumnName", column.name);
        record.setValue("Description", column.description);
        record.setValue("IsKey", TextUtils.toText(column.key));
        record.setValue("IsReadOnly", TextUtils.toText(column.readOnly));
        record.setValue("IsRequired", TextUtils.toText(column.required));
        // Commits the row so the next call starts a new one.
        record.commitRow();
    }

    /**
     * The columns of a table definition file (see ListTablesOperation.definition), each with
     * every attribute of its element as a property.
     */
    @SuppressWarnings("unchecked")
    static java.util.ArrayList<ColumnSchema.Builder> loadColumns(String table, String definition, ConnectionProperties connection)
            throws CatalogException {
        java.util.ArrayList<ColumnSchema.Builder> columns = new java.util.ArrayList<ColumnSchema.Builder>();
        org.w3c.dom.NodeList elements = ListTablesOperation.definition(definition).getElementsByTagName("column");
        for (int i = 0; i < elements.getLength(); i++) {
            // Every attribute becomes a property; ColumnName, Description and IsKey are then also
            // copied into the builder's fields, with false as the default for IsKey.
            org.w3c.dom.NamedNodeMap attributes = elements.item(i).getAttributes();
            ColumnSchema.Builder column = new ColumnSchema.Builder();
            for (int j = 0; j < attributes.getLength(); j++) {
                column.setProperty(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
            }
            column.setName((String) column.properties.get("ColumnName"));
            column.setDescription((String) column.properties.get("Description"));
            column.setKey(TextUtils.toBoolean((String) column.properties.get("IsKey"), false));
            columns.add(column);
        }
        return columns;
    }

    /**
     * Runs SQL on the connection through the connector itself (see Connector.execute).
     */
    static ResultRow[] execute(String sql, SessionContext session) throws EvaluationException {
        // The connector's result list becomes an array; an empty list gives a zero-length array.
        return Connector.execute((ConnectionProperties) session, sql).toArray(new ResultRow[0]);
    }
}
