package ZaltaFen;

import java.util.List;

/**
 * A column compared with one value, or with a list of values for IN and NOT IN. IS NULL is EQUAL
 * and IS NOT NULL is IS_NOT, with a null value; NOT LIKE is a negated LIKE.
 */
public class ComparisonNode extends AbstractCloneableNode implements Comparison {
    private final ColumnExpression column;
    private final ComparisonOperator operator;
    private final List<ValueExpression> values;
    /**
     * Set for NOT LIKE, whose operator stays LIKE.
     */
    private final boolean negated;

    public ComparisonNode(ColumnExpression column, ComparisonOperator operator, List<ValueExpression> values, boolean negated) {
        this.column = column;
        this.operator = operator;
        this.values = values;
        this.negated = negated;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public List<ValueExpression> getValues() {
        return values;
    }

    public boolean isNegated() {
        return negated;
    }

    @Override
    public ColumnExpression getLeftOperand() {
        return column;
    }

    @Override
    public ValueExpression getRightOperand() {
        // For IN lists only the first value is returned; an empty list gives null.
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The operator as written in SQL and AQL, in lower case.
     */
    public static String operatorText(ComparisonOperator op) {
        switch (op) {
            case EQUAL: return "=";
            case NOT_EQUAL: return "!=";
            case GREATER: return ">";
            case GREATER_EQUAL: return ">=";
            case LESS: return "<";
            case LESS_EQUAL: return "<=";
            // Other operators use their names, so IS_NOT gives "is not" and LIKE gives "like".
            default: return op.name().replace('_', ' ').toLowerCase();
        }
    }
}
