package ZaltaFen;

/**
 * Kinds of the values a node can carry.
 */
public class TokenType
{
	enum Kind
	{
		a, // null
		b, // boolean
		c, // number
		d, // other values, such as dates and binary data
		e, // string
		f, // object (a map)
		j; // array (a list)

		int code()
		{
			return ordinal();
		}

		/** True for the scalar kinds: booleans and numbers. */
		static boolean isScalar(int code)
		{
			return code == b.ordinal() || code == c.ordinal();
		}
	}
}
