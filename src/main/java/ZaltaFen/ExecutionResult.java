package ZaltaFen;

import java.sql.Types;

/**
 * The type an expression gives when it runs; dataType is its type code.
 */
public class ExecutionResult extends DataTypeInfo
{
	/**
	 * JAVA_OBJECT with precision, scale and size all 0, for expressions of any type.
	 */
	public static final ExecutionResult ANY = new ExecutionResult(Types.JAVA_OBJECT, 0, 0, 0);

	public final int dataType;

	public ExecutionResult(int dataType, int precision, int scale, int size)
	{
		super(dataType, precision, scale, size);
		this.dataType = dataType;
	}
}
