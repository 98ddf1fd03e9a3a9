package ZaltaFen;

/**
 * The paging state an action keeps in its record under "PageProvider". An action sets the page
 * size, the first offset, the limit and, while more rows may follow, a next link; the caller then
 * asks nextToken() for the rows@next token of the next page and calls the action again.
 */
public class PageProvider {
    private int pageSize;
    private int offset;
    private int first;
    private int limit = -1;
    private String nextLink;
    private boolean started;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Same as setOffset: the value is an offset, not a page number.
     */
    public void setPageIndex(int offset) {
        setOffset(offset);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public void setNextToken(String nextLink) {
        setNextLink(nextLink);
    }

    /**
     * The token of the next page, or null when the last call set no next link or the limit is
     * reached: the first offset after the call that set the paging up, then one page further each
     * time. The next link is cleared.
     */
    public String nextToken() {
        if (StringUtil.isEmpty(nextLink)) {
            return null;
        }
        // Cleared so that a second call without a new next link returns null.
        nextLink = null;
        // The first call records the start offset and returns it unchanged; later calls add
        // pageSize. Example: offset 0, page size 50, limit 120 give "0", "50", "100", then null,
        // as 150 >= 120.
        if (started) {
            offset += pageSize;
        } else {
            started = true;
            first = offset;
        }
        // A limit of -1 means no limit.
        return limit >= 0 && offset >= first + limit ? null : String.valueOf(offset);
    }

    /**
     * The offset a token holds; flags[0] is set to 0, as a token holds no flags.
     */
    public static int parseToken(String token, int[] flags) {
        flags[0] = 0;
        // Surrounding spaces are allowed; non-numeric text throws NumberFormatException. flags
        // needs at least one element.
        return Integer.parseInt(token.trim());
    }

    public static int parseOffset(String token, int[] flags) {
        return parseToken(token, flags);
    }
}
