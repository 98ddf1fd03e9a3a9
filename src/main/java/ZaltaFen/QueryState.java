package ZaltaFen;

/**
 * The query an evaluator is preparing, as the accept methods see it.
 */
public class QueryState {
    private final SelectStatement query;

    public QueryState(SelectStatement query) {
        this.query = query;
    }

    public SelectStatement getQuery() {
        return query;
    }
}
