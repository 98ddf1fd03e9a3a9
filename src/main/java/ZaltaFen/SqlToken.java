package ZaltaFen;

/**
 * A token of SQL text: a word, a quoted name or a symbol. The end of the text is a token with no
 * text.
 */
public class SqlToken
{
	private final String text;
	private final char quote;

	/**
	 * quote is 0 for words, symbols and the end token.
	 */
	SqlToken(String text, char quote)
	{
		this.text = text;
		this.quote = quote;
	}

	public String getText()
	{
		return text;
	}

	/** Whether this is the keyword or symbol, case aside; a quoted name is no keyword. */
	public boolean is(String keyword)
	{
		return text != null && quote == 0 && text.equalsIgnoreCase(keyword);
	}

	public boolean isEnd()
	{
		return text == null;
	}

	/** A quoted name, or a bare word that starts like a name. */
	public boolean isName()
	{
		// quote is tested first, so an empty quoted name counts as a name without reaching
		// charAt(0).
		return quote != 0 || (text != null && (Character.isLetter(text.charAt(0)) || "_@#$".indexOf(text.charAt(0)) >= 0));
	}
}
