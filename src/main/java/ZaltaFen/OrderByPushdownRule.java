/*
 * A planner rule that moves a single-source select into a derived sub query and tries to push its
 * ORDER BY into that sub query. apply builds the outer and inner queries, clears the filters of
 * the inner one, collects filters from both, and stops if canPushDown refuses. pushOrderBy then
 * counts how many leading order items can be pushed, pushes the collected columns, and returns the
 * rewritten items for the outer query while cutting the sub query's list down to the pushed items.
 * The rule is not recursive.
 */
package ZaltaFen;

import java.util.Hashtable;
import java.util.List;

public class OrderByPushdownRule extends RuleBase
{
	public OrderByPushdownRule(RuleContext context)
	{
		super(context);
	}

	@Override
	public boolean isRecursive()
	{
		return false;
	}

	/**
	 * Two items match when they are the same object, or when both hold the very same expression
	 * object (compared with ==, not equals).
	 */
	private static boolean sameItem(OrderItem lhs, Object rhs)
	{
		if (rhs == lhs)
			return true;
			
		if (rhs instanceof OrderItem)
			return (((OrderItem) rhs).getExpression() == lhs.getExpression());
		
		return false;
	}

	public static NodeList<OrderItem> pushOrderBy(boolean enabled, RuleContext context, QueryContext query, NodeList<OrderItem> orderBy, TableReference source, NodeList<Filter> sourceFilters, NodeList<Filter> onpremFilters, Hashtable<String,String> properties, NodeList<Filter> pushdownFilters) throws Exception
	{
		NodeList<OrderItem> result = new NodeList<OrderItem>();
		if (orderBy == null || orderBy.size() == 0)
			return result;

		List<?> pushedColumns = context.getPushedItems(ClauseType.OrderBy);
		NodeList toPush = new NodeList();
		int pushed = 0;
		// enabled is carried from item to item and never turns true again, so pushed counts only a
		// leading run; with items A, B, C where B cannot be pushed, pushed is 1 even if C could be
		// pushed.
		for (OrderItem ci : orderBy)
		{
			for (int  i = 0; enabled && i < pushedColumns.size(); i++){
				// stop once this item has already been pushed down
				enabled = !sameItem(ci, pushedColumns.get(i));
			}
			
			// collectPushableColumns is called before enabled is tested, so the columns of every
			// item are collected, including items after the first failure.
			enabled = collectPushableColumns(ci.getExpression(), pushedColumns, toPush, context, true) && enabled;
			
			if (enabled)
			{
				pushed++;
			}

		}

		// push the collected columns down
		Hashtable pushedNames = pushDown(query, context, toPush, source, sourceFilters, onpremFilters, properties, pushdownFilters, ClauseType.OrderBy);
		
		// When nothing can be pushed, every item is rewritten for the outer query and the sub
		// query's order by is emptied.
		if (pushed == 0)
		{
			for (OrderItem ci : orderBy)
			{
				Expression expression = rewriteExpression(ci.getExpression(), pushedNames);
				result.add(new OrderItem(expression, ci.getDirection(), ci.getNullOrdering(), ci.getPosition()));
			}
			
			orderBy.clear();
		}
		else
		{
			int uNum = 0;
			String strList = "";
			for (OrderItem ci : orderBy)
	 		{
				Expression expression = rewriteExpression(ci.getExpression(), pushedNames);
				result.add(new OrderItem(expression, ci.getDirection(), ci.getNullOrdering(), ci.getPosition()));
				// The indices of the pushed items are recorded with a trailing comma; with three
				// items and pushed 2 the property is "0,1," and the sub query keeps its first two
				// items.
				if (uNum < pushed)
				{
					strList += uNum + ",";
				}
				uNum++;
			}
			
			query.getProperties().put("__partially_pushed_order_by_items__", strList);
			while(orderBy.size() > pushed)
				orderBy.removeAt(orderBy.size()-1);
		}

		return result;
	}

	@Override
	protected PlanNode apply(RuleContext context, QueryContext queryContext) throws Exception
	{
		QueryStatement sourceQuery = context.getStatement();
		// Anything other than a select returns null, as do the other rejected cases below.
		if (!(sourceQuery instanceof SelectStatement))
			return null;

		// only a single, plain select item is handled
		NodeList select = ((SelectStatement) sourceQuery).getSelectItems();
		TableReference selectItem;
		if (select.size() > 0)
			selectItem = (TableReference) select.get(0);
		else
			selectItem = null;
		
		// Only one select item that is not an aggregate is handled.
		if ((select.size() > 1) || selectItem == null || selectItem.isAggregate())
			return null;

		Object source = context.getSource(((TableNode) sourceQuery.getTable()));

		// create the query
		PlannedQuery query = new PlannedQuery((SelectStatement) sourceQuery);

		// create the source query
		PlannedQuery subQuery;
		// && binds tighter than ||, so the sub query runs in immediate mode for an immediate
		// SourceRequirement, or for any DerivedSource.
		if (source instanceof SourceRequirement && ((SourceRequirement) source).isImmediate() || source instanceof DerivedSource)
		{
			subQuery = new PlannedQuery((SelectStatement)
					sourceQuery, true, PlannedQuery.ExecutionMode.Immediate);
		}
		else
		{
			subQuery = new PlannedQuery((SelectStatement) sourceQuery);
		}

		// clear the filters in the source query
		subQuery.setWhere(null);
		subQuery.setHaving(null);

		// clear the clauses of the outer query and point its columns to the sub query
		query.setGroupBy(null);
		query.setPartitionBy(null);
		query.rebindColumns(new NodeList<Expression>(), subQuery.getColumns());

		// set the source query as the derived table
		String derivedTableName = sourceQuery.getAlias();
		String derivedTableDb = sourceQuery.getTable().getDatabaseName();
		TableReference derivedTable = TableReference.named(derivedTableName).withQuery(subQuery).inDatabase(derivedTableDb).build();
		query.setSource(derivedTable);

		// collect the source side filters		
		NodeList sourceOutput = subQuery.getOutputColumns();
		NodeList<Filter> sourceFilters = new NodeList<Filter>();
		query.collectFilters(sourceFilters);

		// collect the on-prem side filters		
		NodeList<Filter> onpremFilters = new NodeList<Filter>();		
		subQuery.collectFilters(onpremFilters);

		// If canPushDown refuses, null is returned before any order item is changed.
		if (!canPushDown(queryContext, context, sourceOutput, derivedTable, sourceFilters, onpremFilters, null, query.getPushdownFilters()))
			return null;

		// push down the order by clause
		NodeList<OrderItem> orderBy = subQuery.getOrderBy();
		// context.isEnabled(true) gives the starting value of the enabled flag that pushOrderBy
		// carries across items.
		NodeList<OrderItem> outerOrderBy = pushOrderBy(context.isEnabled(true), context, queryContext, orderBy, derivedTable, sourceFilters, onpremFilters, null, query.getPushdownFilters());

		query.setOrderBy(outerOrderBy);

		applyFilters(onpremFilters, queryContext);
		
		return query;
	}
	
}
