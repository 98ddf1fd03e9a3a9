package ZaltaFen;

/**
 * The query an evaluator is preparing, as the accept methods are handed it.
 */
public class QueryState {
    /**
     * Final: accept methods can read the query but not replace it.
     */
    final SelectStatement query;

    public QueryState(SelectStatement query) {
        this.query = query;
    }
}
