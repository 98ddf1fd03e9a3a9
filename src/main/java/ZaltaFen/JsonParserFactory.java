/*
 * Each create call returns a new default JsonSettings.
 */
package ZaltaFen;

public class JsonParserFactory
{
	public JsonSettings create()
	{
		return new JsonSettings();
	}
}
