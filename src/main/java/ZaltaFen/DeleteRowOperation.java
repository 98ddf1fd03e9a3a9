package ZaltaFen;

/**
 * DELETE on a table of REST endpoints: DELETE the row's endpoint.
 */
public class DeleteRowOperation extends RowOperation {
    @Override
    protected String send(ApiCall call, FilterQueryBuilder builder, Metadata table) throws CatalogException {
        // The call is sent with the DELETE method and its response text returned.
        return call.request("DELETE");
    }
}
