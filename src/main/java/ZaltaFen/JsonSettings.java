package ZaltaFen;

/**
 * The settings of a JSON reader; the readers need none beyond their own setters.
 */
public class JsonSettings
{
	/**
	 * This returns the same object, not a copy.
	 */
	public JsonSettings create()
	{
		return this;
	}
}
