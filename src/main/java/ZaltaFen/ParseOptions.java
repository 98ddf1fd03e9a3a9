/*
 * Carries one case-insensitivity flag, fixed once when the object is constructed.
 */
package ZaltaFen;

public class ParseOptions
{
	private final boolean caseInsensitive;

	public ParseOptions(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}

	public boolean isCaseInsensitive()
	{
		return caseInsensitive;
	}
}
