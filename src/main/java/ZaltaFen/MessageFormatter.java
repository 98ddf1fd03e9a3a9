package ZaltaFen;

import java.text.MessageFormat;

public class MessageFormatter
{
	/** Fills the {n} placeholders of the pattern with the arguments. */
	public static String format(String pattern, Object... args)
	{
		return MessageFormat.format(pattern, args);
	}
}
