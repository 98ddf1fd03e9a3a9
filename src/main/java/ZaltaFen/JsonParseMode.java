package ZaltaFen;

/**
 * How a reader hands on what it reads; ROWS is one record per row.
 */
public enum JsonParseMode
{
	/**
	 * The only mode. JsonQueryBuilder.setMode ignores it.
	 */
	ROWS
}
