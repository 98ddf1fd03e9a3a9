package ZaltaFen;

import java.util.List;

/**
 * Decides which clauses of a query a source takes; the ones it leaves are in getClauses().
 */
public interface ClauseFilter {
    /**
     * Returns true when the source takes the node; a node it leaves appears in getClauses().
     */
    boolean acceptsRow(AbstractCloneableNode row) throws Exception;

    boolean acceptsGroup(GroupClause group) throws Exception;

    boolean acceptsEntry(EntryClause entry) throws Exception;

    List<UnhandledNode> getClauses();
}
