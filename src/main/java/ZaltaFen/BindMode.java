package ZaltaFen;

/**
 * How parameter values are bound to a statement.
 */
enum BindMode
{
	/**
	 * This is the only mode the enum declares.
	 */
	DEFAULT
}
