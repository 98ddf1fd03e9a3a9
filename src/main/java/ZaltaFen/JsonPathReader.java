/*
 * Adds a strict flag and a path selector to JsonNavigator.
 */
package ZaltaFen;

public class JsonPathReader extends JsonNavigator
{
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	public void setPath(String path)
	{
		selectPath(path);
	}
}
