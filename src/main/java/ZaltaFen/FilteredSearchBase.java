/*
 * Adds an optional ClauseFilter over QueryEvaluator's row, group and entry checks. execute clears
 * the per-query fields under the instance lock and runs the base evaluation. During prepareQuery,
 * a query on a plain table (no subquery) has the connection's filter entries gathered into
 * queryFilter, and createFilter is asked for a filter; with the default null, every check goes to
 * the superclass. An error raised while setting up the filter is kept in pendingError and thrown
 * by execute once evaluation ends.
 */
package ZaltaFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public abstract class FilteredSearchBase extends QueryEvaluator {
	protected ClauseFilter filter;

	protected TableSchema queryFilter;

	protected Exception pendingError;

	@Override
	public EvaluationResult execute(Statement query) throws Exception {
		EvaluationResult result;
		// The lock keeps filter, queryFilter and pendingError from being reset or read by another
		// execute on the same instance in the middle of a query.
		synchronized (this) {
			pendingError = null;
			filter = null;
			queryFilter = null;
			result = super.execute(query);
			if (pendingError != null) {
				throw pendingError;
			} else {
				return result;
			}
		}
	}

	/**
	 * Hook for subclasses; returning null, as here, keeps the base accept logic for rows, groups
	 * and entries.
	 */
	protected ClauseFilter createFilter(TableSchema cl, QueryStatement query) {
		return null;
	}

	@Override
	protected EvaluationResult prepareQuery(SelectStatement query) {
		try {
			if (query.getTable().getSubquery() == null) {
				Hashtable hashtable = ((ConnectionProperties) connection)
					.collectFilters(query, FilterPattern.parse("*=*"));
				queryFilter = new TableSchema();
				for (Enumeration enumeration = hashtable.keys();
						enumeration
							.hasMoreElements();) {
					String string = (String) enumeration.nextElement();
					FilterEntry entry = (FilterEntry) hashtable
						.get(string);
					queryFilter.add(entry);
				}
				filter = createFilter(queryFilter, query);
			}
		}
		catch (Exception _ex) {
			// Recording the error rather than throwing lets the base preparation still run;
			// execute rethrows it afterwards.
			pendingError = _ex;
		}
		EvaluationResult result = super.prepareQuery(query);
		// Runs after the base preparation so it works on the Where clauses and columns present at
		// that point.
		rewriteCachedKeys();
		return result;
	}

	@Override
	protected boolean acceptRow(AbstractCloneableNode row, QueryState state) {
		if (filter == null) {
			return super.acceptRow(row, state);
		} else {
			boolean bool;
			try {
				// An exception from the filter counts as a rejection.
				bool = filter.acceptsRow(row);
			}
			catch (Exception _ex) {
				bool = false;
			}
			if (!bool) {
				// Each rejected row copies the filter's Where clauses into this evaluator again
				// through applyClause.
				applyClause(ClauseType.Where);
			}
			return bool;
		}
	}

	@Override
	protected boolean acceptGroup(GroupClause group, QueryState state) {
		if (filter == null) {
			return super.acceptGroup(group, state);
		} else {
			try {
				// The filter is consulted only when the base check accepts; an exception in either
				// check rejects the group.
				if (!super.acceptGroup(group, state)) {
					return false;
				}
				return filter.acceptsGroup(group);
			}
			catch (Exception _ex) {
				return false;
			}
		}
	}

	@Override
	protected boolean acceptEntry(EntryClause entry, QueryState state) {
		if (filter == null) {
			return super.acceptEntry(entry, state);
		} else {
			try {
				// As with groups, the base check must pass first, and any exception from either
				// check rejects the entry.
				if (!super.acceptEntry(entry, state)) {
					return false;
				}
				return filter.acceptsEntry(entry);
			}
			catch (Exception _ex) {
				return false;
			}
		}
	}

	/**
	 * Copies each filter clause whose type equals the given one into this evaluator's clauses, in
	 * the filter's order.
	 */
	private void applyClause(ClauseType type) {
		for (var el : filter.getClauses()) {
			if (el.type == type) {
				addClause(el.value, type);
			}
		}
	}

	// Replaces wrapped expressions that have a replacement entry with their inner expression.
	private void rewriteCachedKeys() {
		Hashtable hashtable = getReplacements();
		if (hashtable == null) {
			return;
		}
		List list = clausesByType.get(ClauseType.Where);
		if (list != null) {
			for (int index = 0; index < list.size(); ++index) {
				Object object = list.get(index);
				if ((object instanceof WrappedExpression) && hashtable.containsKey(object)) {
					list.set(index, ((WrappedExpression) object).unwrap());
				}
			}
		}
		if (columns != null) {
			for (int index = 0; index < columns
				.size(); ++index) {
				Object object = columns.get(index);
				if ((object instanceof WrappedExpression)
						&& hashtable.containsKey(object)) {
					columns.set(index, ((WrappedExpression) object).unwrap());
				}
			}
		}
	}
}
