/*
 * A ConnectionFactory over a cache cast to JsonRecord, with null as second argument.
 */
package ZaltaFen;

public class ProcessingContext extends ConnectionFactory
{
	public ProcessingContext(AttributeCache cache)
	{
		super((JsonRecord) cache, null);
	}
}
