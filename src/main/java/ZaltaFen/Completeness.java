package ZaltaFen;

/**
 * How much of a query a result covers.
 */
public enum Completeness
{
	/**
	 * Declared from least to most coverage.
	 */
	None, Partial, Complete
}
