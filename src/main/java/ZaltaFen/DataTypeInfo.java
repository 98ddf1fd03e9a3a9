package ZaltaFen;

/**
 * A SQL type (a java.sql.Types code) with its precision, scale and size.
 */
public class DataTypeInfo
{
	/**
	 * A java.sql.Types code; the other three are kept as given.
	 */
	public final int typeId;
	public final int precision;
	public final int scale;
	public final int size;

	public DataTypeInfo(int typeId, int precision, int scale, int size)
	{
		this.typeId = typeId;
		this.precision = precision;
		this.scale = scale;
		this.size = size;
	}
}
