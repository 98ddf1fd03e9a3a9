/*
 * Copies a SelectStatement's select items, table, WHERE, HAVING and ORDER BY into fields that
 * planning steps can read and replace; GROUP BY and PARTITION BY start null and change only
 * through their setters. The column and order lists are copied into fresh NodeLists at
 * construction, so the statement's own lists are not shared.
 */
package ZaltaFen;

/**
 * A query plan made from a SELECT: its columns, source, filters and ORDER BY, each open to change.
 */
public class PlannedQuery extends PlanNode
{
	public enum ExecutionMode
	{
		Immediate, Deferred
	}

	final boolean derived;
	final ExecutionMode mode;
	private NodeList columns = new NodeList();
	private TableNode source;
	private Expression where, having;
	private ClauseNode groupBy, partitionBy;
	private NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
	private final NodeList<Filter> pushdownFilters = new NodeList<Filter>();

	public PlannedQuery(SelectStatement statement)
	{
		// A plain query is non-derived and Deferred.
		this(statement, false, ExecutionMode.Deferred);
	}

	public PlannedQuery(SelectStatement statement, boolean derived, ExecutionMode mode)
	{
		this.derived = derived;
		this.mode = mode;
		columns.addAll(statement.getSelectItems());
		source = statement.getTable();
		where = statement.whereExpression;
		having = statement.havingExpression;
		orderBy.addAll(statement.orderItems);
	}

	public void setWhere(Expression where)
	{
		this.where = where;
	}

	public void setHaving(Expression having)
	{
		this.having = having;
	}

	public void setGroupBy(ClauseNode groupBy)
	{
		this.groupBy = groupBy;
	}

	public void setPartitionBy(ClauseNode partitionBy)
	{
		this.partitionBy = partitionBy;
	}

	/** The columns become references by name to the source columns, gathered in rebound. */
	public void rebindColumns(NodeList<Expression> rebound, NodeList sourceColumns)
	{
		// Each table reference becomes a fresh reference built from its name alone; any other item
		// is cast to Expression, and a non-Expression throws ClassCastException.
		for (Object column : sourceColumns)
			rebound.add(column instanceof TableReference ? TableReference.named(((TableReference) column).getName()).build() : (Expression) column);
		// Items already in rebound stay ahead of the added ones, and that list itself becomes the
		// columns.
		columns = rebound;
	}

	public NodeList getColumns()
	{
		return columns;
	}

	public NodeList getOutputColumns()
	{
		return columns;
	}

	public TableNode getSource()
	{
		return source;
	}

	public void setSource(TableReference source)
	{
		this.source = source;
	}

	/** Gathers the WHERE and HAVING conditions. */
	public void collectFilters(NodeList<Filter> filters)
	{
		// Each present condition becomes its own Filter, WHERE before HAVING; an absent one adds
		// nothing.
		if (where != null)
			filters.add(new Filter(where));
		if (having != null)
			filters.add(new Filter(having));
	}

	public NodeList<Filter> getPushdownFilters()
	{
		return pushdownFilters;
	}

	public NodeList<OrderItem> getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(NodeList<OrderItem> orderBy)
	{
		this.orderBy = orderBy;
	}
}
