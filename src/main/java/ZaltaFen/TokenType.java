package ZaltaFen;

/**
 * Kinds of the values a node can carry.
 */
public class TokenType
{
	enum jc
	{
		a, // null
		b, // boolean
		c, // number
		d, // other values, such as dates and binary data
		e, // string
		f, // object (a map)
		j; // array (a list)

		int a()
		{
			return ordinal();
		}

		/** True for the scalar kinds: booleans and numbers. */
		static boolean a(int code)
		{
			return code == b.ordinal() || code == c.ordinal();
		}
	}
}
