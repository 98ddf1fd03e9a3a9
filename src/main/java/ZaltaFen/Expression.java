/*
 * Computes a value from a context and input row, and reports whether it is constant.
 */
package ZaltaFen;

public interface Expression
{
	Object evaluate(EvaluationContext context, Row input) throws Exception;

	boolean isConstant() throws Exception;
}
