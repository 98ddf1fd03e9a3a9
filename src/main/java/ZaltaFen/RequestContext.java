package ZaltaFen;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a request builder reads from a parsed statement: the WHERE condition, the ORDER BY items
 * and the column values that INSERT or UPDATE set.
 */
public interface RequestContext {
    /**
     * The WHERE condition as a node tree; SchemaFactory.bind walks it for parameter values.
     */
    AbstractCloneableNode getCriteria();

    List<OrderNode> getOrderBy();

    /**
     * Keyed by column name, in the order the values were given.
     */
    LinkedHashMap<String, ValueExpression> getValues();
}
