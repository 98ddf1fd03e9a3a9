package ZaltaFen;

/**
 * Base of the expressions that can be folded before any row is read. Each subclass evaluates in one
 * of the two forms; the other form hands over to it without a row or metadata.
 */
public abstract class ConstantBase implements ValueExpression
{
	/**
	 * A subclass must override one of the two forms; overriding neither makes each call the other
	 * without end.
	 */
	public Object evaluate(EvaluationContext context, Row input) throws Exception
	{
		return evaluate(context, (ResultMetadata) null);
	}

	public Object evaluate(EvaluationContext context, ResultMetadata metadata) throws Exception
	{
		return evaluate(context, (Row) null);
	}

	public abstract DataTypeInfo getResultType(EvaluationContext context) throws Exception;
}
