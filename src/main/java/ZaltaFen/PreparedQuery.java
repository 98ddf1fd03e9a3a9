package ZaltaFen;

/**
 * A query made ready to run.
 */
interface PreparedQuery
{
	/**
	 * May throw any exception.
	 */
	void closeQuery() throws Exception;
}
