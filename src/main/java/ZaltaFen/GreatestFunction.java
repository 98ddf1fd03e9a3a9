/*
 * Evaluates GREATEST by letting the base class pick the value, then converting any non-null result
 * to a result type shared by all arguments.
 */
package ZaltaFen;

import java.util.List;

public final class GreatestFunction extends FunctionBase
{
    private ExecutionResult resultType;
    
    public GreatestFunction(final FunctionInfo info, final List<SqlExpression> args) {
        super(info, "GREATEST", args);
    }
    
    @Override
    public Object evaluate(final EvaluationContext context, final RowData row) throws Exception {
        // A null value is returned as is, without conversion.
        final Object val = super.evaluate(context, row);
        if (val == null) {
            return null;
        }
        final ExecutionResult res = this.getResultType(context);
        return context.getConverter().convert(val, res.dataType, res.size, null);
    }
    
    @Override
    public ExecutionResult getResultType(final EvaluationContext context) throws Exception {
        // The type is computed once and cached. The first argument's type is taken, then replaced
        // by each later type that DataTypes.shouldPromote ranks above the current one. For
        // example, with types A, B and C where only B promotes over A, the result is B unless C
        // promotes over B.
        if (this.resultType == null) {
            for (int count = this.getArgumentCount(), i = 0; i < count; ++i) {
                final ExecutionResult nextType = this.getArgument(i).getResultType(context);
                if (this.resultType == null || DataTypes.shouldPromote(this.resultType.dataType, nextType.dataType)) {
                    this.resultType = nextType;
                }
            }
            // An empty argument list leaves the type null and ends here.
            if (this.resultType == null) {
                throw ExceptionFactory.create(ErrorCategory.SQL, "Invalid GREATEST expression.");
            }
        }
        return this.resultType;
    }
}
