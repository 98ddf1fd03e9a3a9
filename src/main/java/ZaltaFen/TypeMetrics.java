package ZaltaFen;

import java.sql.Types;
import java.util.Properties;

public class TypeMetrics
{
	/**
	 * Precision, scale and size in bytes of a type: its maxima, or the given values (cut to the
	 * maxima when cap is set).
	 */
	public static int[] resolve(Properties settings, int type, Integer precision, Integer scale, Integer size, boolean cap)
	{
		// Each array holds precision, scale and size in bytes, in that order.
		int[] result = maxima(type);
		Integer[] given = { precision, scale, size };
		for (int i = 0; i < 3; i++)
			if (given[i] != null)
				result[i] = cap ? Math.min(given[i], result[i]) : given[i];
		return result;
	}

	private static int[] maxima(int type)
	{
		switch (type)
		{
			case Types.BIT:
			case Types.BOOLEAN:
				return new int[] { 1, 0, 1 };
			case Types.TINYINT:
				return new int[] { 3, 0, 1 };
			case Types.SMALLINT:
				return new int[] { 5, 0, 2 };
			case Types.INTEGER:
				return new int[] { 10, 0, 4 };
			case Types.BIGINT:
				return new int[] { 19, 0, 8 };
			case Types.REAL:
				return new int[] { 7, 0, 4 };
			case Types.FLOAT:
			case Types.DOUBLE:
				return new int[] { 15, 0, 8 };
			default:
				// Unlisted types get precision, scale and size 0.
				return new int[3];
		}
	}
}
