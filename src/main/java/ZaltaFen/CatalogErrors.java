/*
 * Hands any throwable to the inherited wrap under the CORE error category.
 */
package ZaltaFen;

public class CatalogErrors extends ErrorFactory
{
	public static CatalogException wrap(Throwable e)
	{
		return wrap(e, ErrorCategory.CORE);
	}
}
