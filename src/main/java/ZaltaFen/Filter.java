package ZaltaFen;

/**
 * A condition of a planned query (its WHERE or HAVING).
 */
public class Filter
{
	/**
	 * Fixed at construction; only this package builds filters.
	 */
	final Expression condition;

	Filter(Expression condition)
	{
		this.condition = condition;
	}
}
