package ZaltaFen;

import java.util.Hashtable;
import java.util.List;

/**
 * A planner rule: turns the statement of its context into a plan, or gives null when it does not
 * apply. Column references (TableReference) can be pushed into a derived table; constants need
 * nothing; other expressions cannot be looked into and are not pushed.
 */
public abstract class RuleBase
{
	protected final RuleContext context;

	public RuleBase(RuleContext context)
	{
		this.context = context;
	}

	public boolean isRecursive()
	{
		// True unless a subclass says otherwise.
		return true;
	}

	protected abstract PlanNode apply(RuleContext context, QueryContext queryContext) throws Exception;

	/** Adds the columns the expression reads to out; false when it cannot be pushed down. */
	public static boolean collectPushableColumns(Expression expression, List<?> pushed, NodeList out, RuleContext context, boolean orderBy) throws Exception
	{
		// A column reference is pushable unless it is an aggregate.
		if (expression instanceof TableReference)
		{
			if (((TableReference) expression).isAggregate())
				return false;
			// contains decides duplicates, so the same reference is listed once.
			if (!out.contains(expression))
				out.add(expression);
			return true;
		}
		// A constant is pushable and adds nothing; any other expression blocks the push.
		return expression.isConstant();
	}

	/**
	 * Adds each column to the select list of the derived table's query unless it is there, and maps
	 * it to the name it has there.
	 */
	public static Hashtable pushDown(QueryContext query, RuleContext context, NodeList columns, TableReference source, NodeList<Filter> sourceFilters,
			NodeList<Filter> onpremFilters, Hashtable<String, String> properties, NodeList<Filter> pushdownFilters, ClauseType clause)
	{
		Hashtable<Object, String> names = new Hashtable<Object, String>();
		// The derived table's select list is changed in place.
		NodeList select = source.getQuery().getColumns();
		for (Object column : columns)
		{
			if (!select.contains(column))
				select.add(column);
			// Every entry of columns must be a TableReference, or the cast fails.
			names.put(column, ((TableReference) column).getName());
		}
		return names;
	}

	/** The expression as read from the derived table: a pushed column becomes a reference to its name there. */
	public static Expression rewriteExpression(Expression expression, Hashtable names)
	{
		Object name = names.get(expression);
		// Only the expression itself is looked up, not its operands; one not pushed comes back
		// unchanged.
		return name == null ? expression : TableReference.named((String) name).build();
	}

	/** Whether every filter of the source can be pushed into the derived table; those are kept in pushdownFilters. */
	public boolean canPushDown(QueryContext query, RuleContext context, NodeList sourceOutput, TableReference derivedTable, NodeList<Filter> sourceFilters,
			NodeList<Filter> onpremFilters, Hashtable<String, String> properties, NodeList<Filter> pushdownFilters) throws Exception
	{
		for (Filter filter : sourceFilters)
		{
			// One filter that cannot be pushed stops the check, leaving pushdownFilters as it was.
			if (!collectPushableColumns(filter.condition, null, new NodeList(), context, false))
				return false;
		}
		// Filters are added only when all of them passed.
		pushdownFilters.addAll(sourceFilters);
		return true;
	}

	/** Leaves the filters to the query, to apply after the plan has run. */
	public void applyFilters(NodeList<Filter> filters, QueryContext query)
	{
		query.filters.addAll(filters);
	}
}
