/*
 * Returns a new, empty DataSource on each create call; none is shared.
 */
package ZaltaFen;

public class DataSourceFactory
{
	public DataSource create()
	{
		return new DataSource();
	}
}
