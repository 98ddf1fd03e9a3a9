package ZaltaFen;

/**
 * Hands an action the record it reads its input from and writes its rows to, and the request it
 * runs for.
 */
public class ConnectionFactory
{
	/**
	 * Every accessor hands out this one record, so input, output, cache and attributes are the
	 * same object.
	 */
	private final JsonRecord record;
	private final ImportRequest context;

	public ConnectionFactory(JsonRecord record, ImportRequest context)
	{
		this.record = record;
		this.context = context;
	}

	public JsonRecord getRecord()
	{
		return record;
	}

	public JsonRecord getOutput()
	{
		return record;
	}

	public JsonRecord createRecord()
	{
		return record;
	}

	public JsonRecord getCache()
	{
		return record;
	}

	public JsonRecord getAttributes()
	{
		return record;
	}

	public ImportRequest getContext()
	{
		return context;
	}
}
