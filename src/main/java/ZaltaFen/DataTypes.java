package ZaltaFen;

import java.math.BigDecimal;
import java.sql.Types;

public class DataTypes
{
	/** Numeric types from narrowest to widest. */
	private static final int[] NUMERIC_RANK = { Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
			Types.NUMERIC, Types.DECIMAL, Types.REAL, Types.FLOAT, Types.DOUBLE };

	private static int rank(int type)
	{
		for (int i = 0; i < NUMERIC_RANK.length; i++)
			if (NUMERIC_RANK[i] == type)
				return i;
		return -1;
	}

	/**
	 * True when a numeric current type must give way to a wider numeric next type.
	 */
	public static boolean shouldPromote(int current, int next)
	{
		int r = rank(current);
		// A non-numeric type on either side never promotes, as its rank is -1. INTEGER to BIGINT
		// promotes; BIGINT to INTEGER does not.
		return r >= 0 && rank(next) > r;
	}

	/**
	 * Orders two values: null first, numbers by value, strings optionally ignoring case, other
	 * values of one class by their natural order, the rest by their text.
	 */
	@SuppressWarnings("unchecked")
	public static int compare(Object a, Object b, boolean ignoreCase)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof String && b instanceof String && ignoreCase)
			return ((String) a).compareToIgnoreCase((String) b);
		// Values of different classes fall through to text order, so an Integer and a String
		// compare as text.
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable<Object>) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	/**
	 * A hash that agrees with compare: numbers equal by value hash the same.
	 */
	public static int hashCode(Object value)
	{
		if (value instanceof Number)
			return new BigDecimal(value.toString()).stripTrailingZeros().hashCode();
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * Parallel arrays: a name and its code share an index.
	 */
	private static final String[] TYPE_NAMES = { "string", "integer", "long", "boolean", "double", "decimal", "date", "time", "datetime" };
	private static final int[] TYPE_CODES = { Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.BOOLEAN, Types.DOUBLE, Types.DECIMAL, Types.DATE, Types.TIME, Types.TIMESTAMP };

	/**
	 * The java.sql.Types code of a type name; an unknown name is a string.
	 */
	public static int parseTypeName(String name)
	{
		for (int i = 0; i < TYPE_NAMES.length; i++)
			if (TYPE_NAMES[i].equalsIgnoreCase(name))
				return TYPE_CODES[i];
		// A null name also gives VARCHAR.
		return Types.VARCHAR;
	}

	public static String typeName(int type)
	{
		for (int i = 0; i < TYPE_CODES.length; i++)
			if (TYPE_CODES[i] == type)
				return TYPE_NAMES[i];
		// Codes not in the table, SMALLINT for one, are named string.
		return "string";
	}

	public static String getTypeName(int type)
	{
		return typeName(type);
	}
}
