package ZaltaFen;

/**
 * The values joined with commas; a null value is empty.
 */
public class DefaultStringFunction implements StringFunction
{
	public String format(String[] values, String[] params)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			result.append(i > 0 ? "," : "").append(values[i] == null ? "" : values[i]);
		return result.toString();
	}
}
