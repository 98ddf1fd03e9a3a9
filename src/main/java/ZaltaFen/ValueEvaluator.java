/*
 * Declares only abstract methods for subclasses to supply. Four evaluate variants apply an
 * operation code to two operands plus a state value and return an ExecutionResult. A compare
 * method takes position arguments, a string and a sort direction. There are also per-column
 * lookups of length, offset and flags.
 */
package ZaltaFen;

public abstract class ValueEvaluator {
    public abstract ExecutionResult evaluate(int operation, Object left, Object right, Object state) throws Exception;
    public abstract ExecutionResult evaluateWithFlag(int operation, Object left, Object right, Object state, boolean checked) throws Exception;
    public abstract ExecutionResult evaluateInts(int operation, int left, int right, int state) throws Exception;
    public abstract ExecutionResult evaluateOrThrow(int operation, Object left, Object right, Object state, boolean allowNull) throws Exception;
    public abstract int compare(int offset, int length, int cursor, String value, boolean ascending);
    public abstract int getLength(int columnIndex);
    public abstract int getOffset(int columnIndex);
    public abstract int getFlags(int columnIndex);
}
