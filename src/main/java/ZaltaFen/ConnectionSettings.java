package ZaltaFen;

/**
 * The request an action runs for, as the table builders see it.
 */
public interface ConnectionSettings
{
	/**
	 * The table (or procedure) the request names; its object name is itself.
	 */
	Item getSourceInfo();
}
