package ZaltaFen;

/**
 * A NULL given explicitly for a parameter, unlike a parameter left without a value.
 */
public final class SqlNull
{
	public static final SqlNull EXPLICIT = new SqlNull();

	/**
	 * The private constructor makes EXPLICIT the only instance, so == identifies it.
	 */
	private SqlNull()
	{
	}
}
