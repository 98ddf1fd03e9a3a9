/*
 * Turns SQL text into tokens on demand while holding at most one looked-ahead token: peek reads
 * and caches it, next hands it out and clears the cache, and expect consumes one token and throws
 * a syntax error when it is not the keyword.
 */
package ZaltaFen;

import java.sql.SQLSyntaxErrorException;

/**
 * Reads SQL text token by token: words, names quoted with "", [] or ``, and one-character symbols.
 */
public class SqlParser
{
	private final String sql;
	private int pos;
	private SqlToken peeked;

	public SqlParser(String sql)
	{
		this.sql = sql;
	}

	public SqlToken peek()
	{
		if (peeked == null)
			peeked = read();
		return peeked;
	}

	public SqlToken next()
	{
		SqlToken token = peek();
		peeked = null;
		return token;
	}

	public void expect(String keyword) throws Exception
	{
		SqlToken token = next();
		if (!token.is(keyword))
			throw error("Expected " + keyword + " but found " + (token.isEnd() ? "the end of the statement" : token.getText()) + ".");
	}

	public Exception error(String message)
	{
		return new SQLSyntaxErrorException(message);
	}

	/**
	 * Skips whitespace; at the end it returns a token with no text, so peeking past the end keeps
	 * giving end tokens.
	 */
	private SqlToken read()
	{
		while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
			pos++;
		if (pos >= sql.length())
			return new SqlToken(null, (char) 0);
		char c = sql.charAt(pos);
		if (c == '"' || c == '[' || c == '`')
		{
			char close = c == '[' ? ']' : c;
			StringBuilder text = new StringBuilder();
			for (pos++; pos < sql.length(); pos++)
			{
				char d = sql.charAt(pos);
				// A doubled closing character stands for one, e.g. [a]]b] gives a]b; text left
				// unclosed ends the name without error.
				if (d == close && !(pos + 1 < sql.length() && sql.charAt(pos + 1) == close))
				{
					pos++;
					break;
				}
				if (d == close)
					pos++;
				text.append(d);
			}
			return new SqlToken(text.toString(), c);
		}
		int start = pos;
		// Digits start words too, so 12.5 gives 12, the symbol . and 5.
		while (pos < sql.length() && isWordChar(sql.charAt(pos)))
			pos++;
		// Neither whitespace nor a word character: a single-character symbol.
		if (pos == start)
			pos++;
		return new SqlToken(sql.substring(start, pos), (char) 0);
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || "_@#$".indexOf(c) >= 0;
	}
}
