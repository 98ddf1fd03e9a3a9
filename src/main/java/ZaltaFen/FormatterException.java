package ZaltaFen;

/**
 * An error of a template instruction; the message starts with the tag that failed.
 */
public class FormatterException extends CatalogException
{
	public FormatterException(String tag, String message, ExceptionContext context)
	{
		// The tag comes first, as in "if: bad test"; the context is not kept.
		super(tag + ": " + message);
	}
}
