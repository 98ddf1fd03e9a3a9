/*
 * Builds a catalog error, formatting the message with the variadic arguments through ErrorFactory.
 */
package ZaltaFen;

public class ErrorBuilder extends ErrorFactory
{
	public static CatalogException build(int code, String message, Object... args)
	{
		return create(code, message, args);
	}
}
