/*
 * Holds the select list, ORDER BY items and WHERE and HAVING expressions; getSelectItems returns
 * the list instance itself.
 */
package ZaltaFen;

/**
 * A SELECT statement.
 */
public class SelectStatement extends QueryStatement
{
	private final NodeList selectItems = new NodeList();
	NodeList<OrderItem> orderItems = new NodeList<OrderItem>();
	Expression whereExpression, havingExpression;

	public NodeList getSelectItems()
	{
		return selectItems;
	}
}
