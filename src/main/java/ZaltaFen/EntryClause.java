package ZaltaFen;

/**
 * The paging of a query: the rows to skip and the most to return (-1 for all).
 */
public class EntryClause {
    final int offset;
    final int limit;

    /**
     * A limit of -1 means no limit; offset counts the rows skipped first.
     */
    public EntryClause(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }
}
