package ZaltaFen;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the row a change of child values affected: the values the statement gave and the
 * attribute values it named, with ParentId the id of the object the server returned.
 */
public class ChildWriter implements CatalogProvider {
    private final AttributeCache output;
    private final HashMap<String, String> attributes;
    private final Map<String, ValueExpression> values;
    private String objectId;

    public ChildWriter(AttributeCache output, HashMap<String, String> attributes, Map<String, ValueExpression> values) {
        this.output = output;
        this.attributes = attributes;
        this.values = values;
    }

    @Override
    public void onRecord(JsonRecord record) {
        // Each record replaces the id, so the last record wins.
        objectId = record.getData().get("id");
    }

    /**
     * Writes the row once the server has answered.
     */
    public void flush() {
        // Without an id from the server, no row is written.
        if (objectId == null) {
            return;
        }
        for (Map.Entry<String, ValueExpression> e : values.entrySet()) {
            output.setValue(e.getKey(), e.getValue().getString(null));
        }
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            // Attributes are written after the values, so a non-empty one overrides a value of the
            // same name. ParentId is written last and overrides both.
            if (!StringUtil.isEmpty(e.getValue())) {
                output.setValue(e.getKey(), e.getValue());
            }
        }
        output.setValue("ParentId", objectId);
        output.commitRow();
    }
}
