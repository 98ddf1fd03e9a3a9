package ZaltaFen;

/**
 * Errors built as ErrorFactory builds them.
 */
public class Errors extends ErrorFactory
{

	/**
	 * The errors of an identity column that Derby cannot create: 406 not a primary key, 407 a
	 * second identity column, 408 not SMALLINT, INTEGER or BIGINT, 409 with a composite key.
	 */
	public static CatalogException create(int code)
	{
		// Codes outside 406-409 still give an error, with text built from the code: 410 gives
		// "Error 410.". None of these carry a category.
		switch (code)
		{
			case 406:
				return new CatalogException(code, "The identity column must be the primary key.");
			case 407:
				return new CatalogException(code, "A table can have only one identity column.");
			case 408:
				return new CatalogException(code, "The identity column must be of type SMALLINT, INTEGER or BIGINT.");
			case 409:
				return new CatalogException(code, "The identity column cannot be part of a composite primary key.");
			default:
				return new CatalogException(code, "Error " + code + ".");
		}
	}
}
