/*
 * Lists the user-defined views as table rows, one per top-level member of the JSON views file at
 * the UserDefinedViews path. An empty or absent property returns without writing any row. Any read
 * or parse failure is rethrown through ErrorFactory with code 0 and the path. Each row gets the
 * connection's catalog and default schema, the member name as table name, type VIEW, and the
 * member's query text as description.
 */
package ZaltaFen;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Lists the user-defined views: those of the views file named by the UserDefinedViews property
 * ({"name":{"query":"..."}, ...}, as UserDefinedViewWriter writes it). Without the property there
 * are none.
 */
public class ListViewsOperation implements ImportAction {
    @Override
    public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException {
        String path = connection.getProperty("UserDefinedViews");
        if (StringUtil.isEmpty(path)) {
            return;
        }
        JsonElement views;
        try {
            // The whole file is read as UTF-8 and parsed inside the try, so a missing file and
            // malformed JSON both reach the same wrapped error.
            views = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, 0, "The views file {0} cannot be read.", new Object[]{path});
        }
        JsonRecord output = factory.getRecord();
        // The top level must be a JSON object; its members come out in file order, each one
        // becoming one committed row.
        for (Map.Entry<String, JsonElement> view : views.getAsJsonObject().entrySet()) {
            output.setValue("CatalogName", connection.getCatalogName());
            output.setValue("SchemaName", connection.getDefaultSchema());
            output.setValue("TableName", view.getKey());
            output.setValue("TableType", "VIEW");
            // Description holds the text of the view's query member.
            output.setValue("Description", ResponseQuery.text(ResponseQuery.find(view.getValue(), "query")));
            output.commitRow();
        }
    }
}
