package ZaltaFen;

/**
 * SELECT on a table of REST endpoints: GET.
 */
public class SelectRowsOperation extends RowOperation {
    @Override
    protected String send(ApiCall call, FilterQueryBuilder builder, Metadata table) throws CatalogException {
        // SELECT maps to GET, and the response text is returned as it comes.
        return call.request("GET");
    }
}
