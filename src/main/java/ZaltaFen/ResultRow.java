package ZaltaFen;

/**
 * One row of values by column name.
 */
public class ResultRow extends DataSource
{

	/**
	 * How many values the name has: a row holds one at most.
	 */
	public int getValueCount(String name)
	{
		// A stored null counts as no value.
		return get(name) == null ? 0 : 1;
	}

	public String getValueAt(String name, int index)
	{
		// Any index but 0 gives null.
		return index == 0 ? get(name) : null;
	}

	public void set(String name, String value)
	{
		put(name, value);
	}
}
