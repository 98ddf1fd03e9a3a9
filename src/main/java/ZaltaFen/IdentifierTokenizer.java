package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an identifier on the dots outside quotes; a part may be quoted with [], "" or ``, a
 * doubled closing quote standing for itself.
 */
public class IdentifierTokenizer
{
	private final String text;
	private final List<IdentifierPart> parts = new ArrayList<IdentifierPart>();

	public IdentifierTokenizer(String text)
	{
		this.text = text;
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			// Only '[' has a different closing character. For '"' and '`' the closing character is
			// the opening one.
			char close = c == '[' ? ']' : c;
			boolean quoted = c == '[' || c == '"' || c == '`';
			boolean escaped = false;
			if (quoted)
			{
				for (i++; i < text.length(); i++)
				{
					if (text.charAt(i) == close)
					{
						// A doubled closing quote is text, not the end: "[a]]b]" is one part with
						// escaped set.
						if (i + 1 < text.length() && text.charAt(i + 1) == close)
						{
							escaped = true;
							i++;
						}
						else
							break;
					}
				}
			}
			// Any text after the closing quote, up to the next dot, belongs to the same part.
			while (i < text.length() && text.charAt(i) != '.')
				i++;
			parts.add(new IdentifierPart(quoted, escaped));
			// This steps over the dot, so "a..b" gives three parts and "" gives none.
			i++;
		}
	}

	public IdentifierPart[] getParts()
	{
		return parts.toArray(new IdentifierPart[0]);
	}

	public String getText()
	{
		return text;
	}
}
