/*
 * Holds an evaluation outcome: a completeness state plus items, groups keyed by clause type, and
 * properties. Each list or table is stored by its setter and returned as the same reference, and
 * stays null until set.
 */
package ZaltaFen;

import java.util.Hashtable;
import java.util.List;

public class QueryResult implements EvaluationResult {
	private Completeness state;

	private List<Object> items;

	private Hashtable<ClauseType, List<Object>> groups;

	private Hashtable<Object, Object> properties;

	public QueryResult(Completeness state) {
		this.state = state;
	}

	// The state only moves towards a less complete value; None is never left.
	public void updateState(Completeness state) {
		// For example, a result that is Partial stays Partial when given Complete, while a
		// Complete result becomes None when given None.
		if (state == Completeness.Partial) {
			if (this.state == Completeness.None) {
				return;
			}
		} else if (state == Completeness.Complete && (this.state == Completeness.None
				|| this.state == Completeness.Partial)) {
			return;
		}
		this.state = state;
	}

	public void setItems(List<Object> list) {
		items = list;
	}

	public void setGroups(
			Hashtable<ClauseType, List<Object>> hashtable) {
		groups = hashtable;
	}

	public void setProperties(
			Hashtable<Object, Object> hashtable) {
		properties = hashtable;
	}

	@Override
	public Completeness getState() {
		return state;
	}

	@Override
	public List<Object> getItems() {
		return items;
	}

	@Override
	public Hashtable<ClauseType, List<Object>> getGroups() {
		return groups;
	}

	@Override
	public Hashtable<Object, Object> getProperties() {
		return properties;
	}
}
