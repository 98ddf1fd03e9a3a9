package ZaltaFen;

public class ExceptionUtils
{
	/**
	 * The message of an error, or its class name when it has none.
	 */
	public static String describe(Throwable e)
	{
		// Gives the same text as StringUtil.messageOf.
		return StringUtil.messageOf(e);
	}
}
