package ZaltaFen;

import java.sql.Types;
import java.util.List;

/**
 * Representation of the AVG function.
 * 
 */
public final class AverageFunction extends FunctionBase
{
	private DataTypeInfo cachedValue;

	/**
	 * Creates a new instance of the AverageFunction class.
	 * 
	 * @param parseTree  parse tree.
	 * @param arguments  collection of function arguments.
	 */
	public AverageFunction(ParseTree parseTree, List<FunctionArgument> arguments)
	{
		super(parseTree, "AVG", arguments);
	}
 

	/**
	 * Returns the result type of the function; it is computed once and cached.
	 * 
	 * @param context  evaluation context.
	 * @return the result type.
	 * @throws Exception
	 */
	@Override
	public DataTypeInfo getResultType(EvaluationContext context) throws Exception
	{
		// The result type is computed only on the first call, so later calls ignore their
		// parameter.
		if (cachedValue == null)
		{
			DataTypeInfo value = super.getResultType(context);

			int eType = -1;
			switch (value.typeId)
			{
				// DECIMAL, DATE, TIME and TIMESTAMP keep the argument's own type; every other type is
				// widened to DOUBLE.
				case Types.DECIMAL:
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					break;
					
				default:
					eType = Types.DOUBLE;
					break;
			}

			if (eType == -1)
			{
				cachedValue = value;
			}
			else
			{
				// The first three resolved values become the three size fields of the new type.
				int[] maxValues = TypeMetrics.resolve(context.getSettings(), eType, null, null, null, false);
				cachedValue = new DataTypeInfo(eType, maxValues[0], maxValues[1], maxValues[2]);
			}
		}

		return cachedValue;
	}
}
