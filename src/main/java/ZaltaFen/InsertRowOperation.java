package ZaltaFen;

/**
 * INSERT on a table of REST endpoints: POST the values; an object of a concrete object table is
 * sent as its attribute values with its object type.
 */
public class InsertRowOperation extends RowOperation {
    @Override
    protected String send(ApiCall call, FilterQueryBuilder builder, Metadata table) throws CatalogException {
        QueryBuilder body;
        // A missing property counts as false.
        if (StringUtil.toBoolean(table.getProperty("other:isconcreteobjectstable"), false)) {
            // A concrete object is sent as an update body with the object type id added.
            body = builder.buildUpdateJson();
            // The type id is written as a string.
            body.add("/json/objectTypeId", table.getProperty("other:objectTypeId"), WriteMode.STRING);
        } else {
            body = builder.buildInsertJson();
        }
        call.setBody(body.toString());
        return call.request("POST");
    }
}
