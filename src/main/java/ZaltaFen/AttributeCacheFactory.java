package ZaltaFen;

public class AttributeCacheFactory
{
	public AttributeCache newCache()
	{
		// Each call gives a new, empty JsonRecord.
		return new JsonRecord();
	}
}
