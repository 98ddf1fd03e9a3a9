package ZaltaFen;

/**
 * Builds the catalog errors; a code is the category number in the high 16 bits and the error
 * number in the low ones, and the message fills its {n} placeholders with the arguments.
 */
public class ErrorFactory
{
	public static CatalogException create(int code, String message, Object[] args)
	{
		return new CatalogException(code, StringUtil.format(message, false, args));
	}

	public static CatalogException create(int code, ErrorCategory category, String message, Object[] args)
	{
		return create(code, message, args).withCategory(category);
	}

	/**
	 * The keys name the message in a translation table; none is shipped, so the given text is
	 * used.
	 */
	public static CatalogException create(int code, ErrorCategory category, String[] keys, String message, String arg)
	{
		// Only the message and its one argument, as {0}, make the text.
		return create(code, category, message, new Object[] { arg });
	}

	public static CatalogException createLocalized(int code, ErrorCategory category, String[] keys, String message, String arg)
	{
		// No localized text is looked up here; this gives the same error as create with keys.
		return create(code, category, keys, message, arg);
	}

	public static CatalogException wrap(Exception e, int code, String message, Object[] args)
	{
		// The cause's message follows after one space: "Load failed." with cause "timeout" gives
		// "Load failed. timeout".
		return new CatalogException(code, StringUtil.format(message, false, args) + " " + StringUtil.messageOf(e), e);
	}

	/**
	 * A catalog error stays as it is; any other becomes one with its message.
	 */
	public static CatalogException wrap(Throwable e, ErrorCategory category)
	{
		// An existing catalog error keeps its own code and category. Any other error gets code 0
		// and the given category.
		return e instanceof CatalogException ? (CatalogException) e : new CatalogException(0, StringUtil.messageOf(e), e).withCategory(category);
	}

	public static CatalogException error(ErrorCategory category, String message)
	{
		// This error carries a message and category but no code.
		return new CatalogException(message).withCategory(category);
	}
}
