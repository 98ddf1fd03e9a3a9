package ZaltaFen;

/**
 * One dotted part of an identifier: whether it is quoted, and whether its quoted text holds an
 * escaped (doubled) quote.
 */
public class IdentifierPart
{
	private final boolean quoted;
	/**
	 * IdentifierTokenizer sets this only inside a quoted part.
	 */
	private final boolean escaped;

	/**
	 * Parts are built by IdentifierTokenizer.
	 */
	IdentifierPart(boolean quoted, boolean escaped)
	{
		this.quoted = quoted;
		this.escaped = escaped;
	}

	public boolean isQuoted()
	{
		return quoted;
	}

	public boolean isEscaped()
	{
		return escaped;
	}
}
