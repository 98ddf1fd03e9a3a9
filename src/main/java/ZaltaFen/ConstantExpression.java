package ZaltaFen;

/**
 * A constant whose string value is returned as it is.
 *
 */
public final class ConstantExpression extends ConstantBase
{
	private final String constant;
	
	/**
	 * Creates a new instance of the ConstantExpression class.
	 * 
	 * @param constant	the constant value.
	 */
	public ConstantExpression(String constant)
	{

		this.constant = constant;
	}
	
	
	/* 
	 * Return the internal value.
	 */
	@Override
	public Object evaluate(EvaluationContext context, ResultMetadata metadata) throws Exception
	{
		// Returns the string as given, with no conversion.
		return this.constant;
	}


	/**
	 * No result type is given for this constant.
	 */
	@Override
	public DataTypeInfo getResultType(EvaluationContext context) throws Exception
	{
		// Callers must handle a null result type.
		return null;
	}

	@Override
	public boolean isConstant() throws Exception
	{
		return true;
	}
}
