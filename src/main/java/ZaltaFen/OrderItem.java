package ZaltaFen;

/**
 * An ORDER BY item: the expression, ASC or DESC, the NULLS ordering, and its position in the list.
 */
public class OrderItem
{
	private final Expression expression;
	private final String direction;
	private final String nullOrdering;
	private final int position;

	/**
	 * Direction and null ordering are kept as the raw strings given. Nothing limits them to ASC,
	 * DESC or known NULLS values.
	 */
	public OrderItem(Expression expression, String direction, String nullOrdering, int position)
	{
		this.expression = expression;
		this.direction = direction;
		this.nullOrdering = nullOrdering;
		this.position = position;
	}

	public Expression getExpression()
	{
		return expression;
	}

	public String getDirection()
	{
		return direction;
	}

	public String getNullOrdering()
	{
		return nullOrdering;
	}

	public int getPosition()
	{
		return position;
	}
}
