package ZaltaFen;

/**
 * The clauses of a query statement.
 */
public enum ClauseType
{
	/**
	 * The enum has just these two kinds.
	 */
	Where, OrderBy
}
