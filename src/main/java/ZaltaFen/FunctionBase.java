package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL function call: its name and argument expressions.
 */
public abstract class FunctionBase
{
	private final String name;
	private final List<SqlExpression> arguments;

	protected FunctionBase(FunctionInfo info, String name, List<? extends SqlExpression> arguments)
	{
		this.name = name;
		// The list is copied, so later changes to the caller's list do not affect the call.
		this.arguments = new ArrayList<SqlExpression>(arguments);
	}

	public int getArgumentCount()
	{
		return arguments.size();
	}

	public SqlExpression getArgument(int index)
	{
		return arguments.get(index);
	}

	/**
	 * Evaluates the arguments in order. GREATEST gives the largest value; a null argument gives
	 * null. Other functions compute their value elsewhere.
	 */
	public Object evaluate(EvaluationContext context, RowData row) throws Exception
	{
		if (!"GREATEST".equals(name))
			throw new CatalogException("Function " + name + " is not evaluated per row.");
		Object result = null;
		for (SqlExpression argument : arguments)
		{
			Object value = argument.evaluate(context, row);
			// Any null argument gives null at once, and the later arguments are not evaluated.
			if (value == null)
				return null;
			// Ties keep the earlier value. GREATEST(2, 5, 3) gives 5.
			if (result == null || DataTypes.compare(value, result, false) > 0)
				result = value;
		}
		return result;
	}

	/**
	 * The type of the first argument.
	 */
	public DataTypeInfo getResultType(EvaluationContext context) throws Exception
	{
		// Throws IndexOutOfBoundsException for a call with no arguments.
		return getArgument(0).getResultType(context);
	}
}
