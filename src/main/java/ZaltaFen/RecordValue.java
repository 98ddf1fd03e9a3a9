package ZaltaFen;

/**
 * A record handed to a formatter.
 */
public class RecordValue
{
	public final DataRecord record;

	public RecordValue(DataRecord record)
	{
		this.record = record;
	}

	/**
	 * One name=value line for each value of each attribute.
	 */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (String name : record.getNames())
			for (String value : record.getValues(name, true))
				text.append(name).append('=').append(value).append('\n');
		return text.toString();
	}
}
