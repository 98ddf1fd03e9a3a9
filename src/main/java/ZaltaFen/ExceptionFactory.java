/*
 * Turns a category and message, or an ErrorInfo, into a catalog error.
 */
package ZaltaFen;

/**
 * Builds the exceptions that callers throw.
 */
public class ExceptionFactory extends ErrorFactory
{
	public static CatalogException create(ErrorCategory category, String message)
	{
		return ErrorFactory.error(category, message);
	}

	public static CatalogException wrap(ErrorInfo info)
	{
		// An ErrorInfo built from a category holds code 0, so the error gets code 0 and no
		// category.
		return new CatalogException(info.code, info.message);
	}
}
