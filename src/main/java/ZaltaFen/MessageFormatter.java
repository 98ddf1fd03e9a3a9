package ZaltaFen;

public class MessageFormatter
{
	/** Fills the {n} placeholders of the pattern with the arguments. */
	public static String format(String pattern, Object... args)
	{
		// Unlike LocalizedErrors.create, this does not translate the pattern.
		return StringUtil.format(pattern, false, args);
	}
}
