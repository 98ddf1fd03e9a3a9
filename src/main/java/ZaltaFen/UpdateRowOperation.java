package ZaltaFen;

/**
 * UPDATE on a table of REST endpoints: PUT the values to the row's endpoint; an object of a
 * concrete object table is sent as its attribute values.
 */
public class UpdateRowOperation extends RowOperation {
    @Override
    protected String send(ApiCall call, FilterQueryBuilder builder, Metadata table) throws CatalogException {
        // If the property is false or unset, the row is sent as insert JSON, even for this UPDATE.
        boolean objects = StringUtil.toBoolean(table.getProperty("other:isconcreteobjectstable"), false);
        call.setBody((objects ? builder.buildUpdateJson() : builder.buildInsertJson()).toString());
        return call.request("PUT");
    }
}
