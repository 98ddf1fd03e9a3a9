package ZaltaFen;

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
	 * @param parameter  parameter.
	 * @return the result type.
	 * @throws Exception
	 */
	@Override
	public DataTypeInfo getResultType(EvaluationContext parameter) throws Exception
	{
		// The result type is computed only on the first call, so later calls ignore their
		// parameter.
		if (cachedValue == null)
		{
			DataTypeInfo value = super.getResultType(parameter);

			int eType = -1;
			switch (value.typeId)
			{
				// Type ids 3, 91, 92 and 93 keep the argument's own type; every other id is
				// widened to type 8.
				case 3:
				case 91:
				case 92:
				case 93:
					break;
					
				default:
					eType = 8;
					break;
			}

			if (eType == -1)
			{
				cachedValue = value;
			}
			else
			{
				// The first three resolved values become the three size fields of the new type.
				int[] maxValues = TypeMetrics.resolve(parameter.getSettings(), eType, null, null, null, false);
				cachedValue = new DataTypeInfo(eType, maxValues[0], maxValues[1], maxValues[2]);
			}
		}

		return cachedValue;
	}
}
