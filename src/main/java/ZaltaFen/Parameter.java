package ZaltaFen;

/**
 * A value bound to a statement parameter.
 */
public class Parameter
{
	private final Object value;

	public Parameter(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public String getValueText()
	{
		// Byte arrays become hex; anything else goes through String.valueOf, so null gives "null".
		return value instanceof byte[] ? HexUtil.toHex((byte[]) value) : String.valueOf(value);
	}
}
