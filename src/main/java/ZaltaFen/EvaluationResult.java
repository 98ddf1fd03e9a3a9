/*
 * Gives an evaluation's completeness state, its items, items grouped by clause type, and
 * properties.
 */
package ZaltaFen;

import java.util.Hashtable;
import java.util.List;

public interface EvaluationResult
{
	Completeness getState();

	List<Object> getItems();

	Hashtable<ClauseType, List<Object>> getGroups();

	Hashtable<Object, Object> getProperties();
}
