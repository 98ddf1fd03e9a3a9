/*
 * evaluate computes a value for one row; getResultType needs only the context, no row.
 */
package ZaltaFen;

public interface SqlExpression
{
	Object evaluate(EvaluationContext context, RowData row) throws Exception;

	ExecutionResult getResultType(EvaluationContext context) throws Exception;
}
