package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A statement on a table served by REST endpoints: FilterQueryBuilder gives the endpoint from the
 * table's template and the WHERE filters, and the body from the values; the reply's entities
 * (the "values" of a page, the elements of an array, or the one object) become the rows, their
 * fields mapped to the columns by internal name and an object's attribute values by attribute id.
 */
public abstract class RowOperation implements ImportAction, CatalogProvider {
    private JsonRecord output;
    private TableSchema schema;
    private final HashMap<String, String> attributeIdToName = new HashMap<>();

    /**
     * Sends the request and gives the reply, or null when it has none.
     */
    protected abstract String send(ApiCall call, FilterQueryBuilder builder, Metadata table) throws CatalogException;

    @Override
    public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException {
        // onRecord commits rows into this record, so it is set before the reply is read.
        output = factory.getRecord();
        Item target = request.getTable();
        // mustExist is true, so an unknown table fails here before any request is sent.
        Metadata table = SchemaLookup.findTable(connection, target.getCatalog(), target.getSchema(), target.getName(), true, false);
        schema = SchemaLookup.getTableSchema(connection, table.getSchemaName(), table.getTypeName(), target.getName());
        FilterQueryBuilder builder = AssetsRequestUtils.buildSelectQuery(connection, schema, request, table, false);
        builder.buildEndpoint();
        RequestUrl url = AssetsRequestUtils.createApiRequest(connection, builder.getEndpoint(),
                StringUtil.toBoolean(table.getProperty("other:isexperimentalapi"), false), false);
        ApiCall call = new ApiCall(url, null);
        call.setListener(new LogListener(connection.getLogger(), schema));
        String reply = send(call, builder, table);
        // A null or empty reply gives no rows and commits nothing.
        if (StringUtil.isEmpty(reply)) {
            return;
        }
        // Only a top-level "values" member makes the reply a page; anything else, malformed text
        // included (lenient parse), is read from the root.
        boolean page = ResponseQuery.find(ResponseQuery.parse(reply, false), "values") != null;
        String rowPath = page ? "/json/values/" : "/json/";
        Hashtable<String, String> paths = new Hashtable<>();
        for (ParseContext column : schema.getColumns()) {
            // A column is found under its internal name, or its own name when that is empty; two
            // columns with the same path leave only the later one.
            paths.put(rowPath + StringUtil.defaultIfEmpty(column.getProperty("other:internalname"), column.getName()), column.getName());
            if (!StringUtil.isEmpty(column.getProperty("other:objectTypeAttributeId"))) {
                // Only columns with an attribute id take part in mapAttributeValues.
                attributeIdToName.put(column.getProperty("other:objectTypeAttributeId"), column.getName());
            }
        }
        ArrayList<String> rowPaths = new ArrayList<>();
        rowPaths.add(rowPath);
        JsonQueryBuilder reader = new JsonQueryBuilder(output);
        reader.setPaths(rowPaths);
        reader.setPathMap(paths);
        // This object is the handler; onRecord turns each record into a row.
        reader.setHandler(this);
        reader.read(reply);
    }

    /**
     * An object's values are mapped to the columns as the object query maps them.
     */
    @Override
    public void onRecord(JsonRecord record) {
        // Attribute values are mapped first, so the loop below finds them under column names.
        ObjectSearchPager.mapAttributeValues(record.getData(), attributeIdToName, schema);
        for (ParseContext column : schema.getColumns()) {
            // Every schema column is set, in schema order; fields outside the schema are not
            // written.
            output.setValue(column.getName(), record.getData().get(column.getName()));
        }
        // One committed row per record.
        output.commitRow();
    }
}
