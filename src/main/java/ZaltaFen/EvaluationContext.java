package ZaltaFen;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * What an evaluation runs in: settings, value comparison and conversion, and for templates the
 * current item, the named items, the tables and the named formatter functions.
 */
public class EvaluationContext
{
	public DataRecord item;
	/**
	 * Hashtable takes no null keys or values, so an absent item must be left out, not put as null.
	 */
	public Hashtable<String, DataRecord> items = new Hashtable<String, DataRecord>();
	public Hashtable<String, Vector<DataRecord>> tables = new Hashtable<String, Vector<DataRecord>>();
	/** Formatter functions by name: StringFunction, AttributeFunction or FeedFunction objects. */
	public Hashtable<String, Object> functions = new Hashtable<String, Object>();

	private final Properties settings = new Properties();
	private final Comparator comparator = new Comparator();
	/**
	 * Strict: a value that does not parse as a number throws instead of passing through unchanged.
	 */
	private final Converter converter = new Converter(true);

	public Properties getSettings()
	{
		return settings;
	}

	public Comparator getComparator()
	{
		return comparator;
	}

	public Converter getConverter()
	{
		return converter;
	}

	public StringFunction getStringFunction(String name) throws CatalogException
	{
		// Throws ClassCastException when the named function is of another kind.
		return (StringFunction) function(name);
	}

	public AttributeFunction getAttributeFunction(String name) throws CatalogException
	{
		return (AttributeFunction) function(name);
	}

	public FeedFunction getFeedFunction(String name) throws CatalogException
	{
		return (FeedFunction) function(name);
	}

	private Object function(String name) throws CatalogException
	{
		// A null name counts as unknown, because Hashtable.get throws on a null key.
		Object f = name == null ? null : functions.get(name);
		if (f == null)
			throw new CatalogException("Unknown formatter " + name + ".");
		return f;
	}

	/**
	 * Calls the public static method functionName(String[]) of the named class.
	 */
	public Object invokeFunction(String className, String functionName, String[] params) throws Exception
	{
		// The method is found by exact name with one String[] parameter. params is cast to Object
		// so it goes as that single argument and is not spread as varargs.
		return Class.forName(className).getMethod(functionName, String[].class).invoke(null, (Object) params);
	}

	/**
	 * SQL comparison with three-valued logic: a null operand makes EQUAL, IN and NOT_IN unknown
	 * (null), while DISTINCT_FROM and NOT_DISTINCT_FROM treat two nulls as the same value.
	 */
	public static class Comparator
	{
		public Object compare(Object left, Object right, ComparisonOperator operator)
		{
			boolean nullSafe = operator == ComparisonOperator.DISTINCT_FROM || operator == ComparisonOperator.NOT_DISTINCT_FROM;
			// A null operand gives null, not false, for every operator except the two DISTINCT
			// ones.
			if ((left == null || right == null) && !nullSafe)
				return null;
			int order = DataTypes.compare(left, right, false);
			boolean same = order == 0;
			switch (operator)
			{
				case EQUAL:
				case IN:
				case NOT_DISTINCT_FROM:
					return same;
				case GREATER:
					return order > 0;
				case GREATER_EQUAL:
					return order >= 0;
				case LESS:
					return order < 0;
				case LESS_EQUAL:
					return order <= 0;
				default:
					// Every other operator, DISTINCT_FROM among them, is true when the values
					// differ.
					return !same;
			}
		}
	}

	/**
	 * Converts values to SQL types (java.sql.Types codes). A strict converter throws on a value
	 * that is not a number where one is needed; a lenient one gives the default, or the value as it
	 * is.
	 */
	public static class Converter
	{
		private final boolean strict;

		public Converter(boolean strict)
		{
			this.strict = strict;
		}

		public Converter forInt(boolean strict)
		{
			// Returns a new converter with the given strictness; this one is left as it is.
			return new Converter(strict);
		}

		public Converter forValue(boolean strict)
		{
			return forInt(strict);
		}

		public Object unwrap(Object value)
		{
			// A Node gives its value; anything else comes back as it is.
			return value instanceof Node ? ((Node) value).getValue() : value;
		}

		public int toInt(Object value, int defaultValue) throws CatalogException
		{
			// Null gives the default, as does a lenient result that is not an Integer. " 12.7 "
			// gives 12, since it is trimmed, parsed and truncated.
			Object n = value == null ? null : convert(value, Types.INTEGER, 0, null);
			return n instanceof Integer ? (Integer) n : defaultValue;
		}

		public Object convert(Object value, int type, int size) throws CatalogException
		{
			return convert(value, type, size, null);
		}

		public Object convert(Object value, int type, int size, Object format) throws CatalogException
		{
			if (value == null)
				return null;
			try
			{
				switch (type)
				{
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
						// intValue truncates and keeps only the low 32 bits, so "7.9" gives 7.
						// TINYINT and SMALLINT are not narrowed further.
						return number(value).intValue();
					case Types.BIGINT:
						return number(value).longValue();
					case Types.REAL:
						return number(value).floatValue();
					case Types.FLOAT:
					case Types.DOUBLE:
						return number(value).doubleValue();
					case Types.NUMERIC:
					case Types.DECIMAL:
						// Goes through text, so a Double 0.1 becomes exactly 0.1, not its binary
						// value.
						return new BigDecimal(value.toString().trim());
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						return value.toString();
					case Types.BIT:
					case Types.BOOLEAN:
						// Numbers are true when non-zero. Text is true only for "true" in any
						// case, so "yes" and "1" give false.
						return value instanceof Number ? number(value).intValue() != 0 : Boolean.valueOf(value.toString().trim());
					default:
						return value;
				}
			}
			catch (NumberFormatException e)
			{
				// Only number parsing failures get here; a lenient converter returns the input
				// unchanged.
				if (strict)
					throw new CatalogException("Cannot convert '" + value + "' to type " + type + ".");
				return value;
			}
		}

		private static Number number(Object value)
		{
			// Text is trimmed and parsed as a BigDecimal, so " 1e3 " gives 1000.
			return value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
		}
	}
}
