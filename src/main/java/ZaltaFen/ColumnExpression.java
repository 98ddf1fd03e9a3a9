package ZaltaFen;

/**
 * A reference to a column by name; evaluated against a row, it gives the row's value for that name
 * in any case.
 */
public class ColumnExpression implements Expression, NamedExpression, WrappedExpression {
    private final String name;

    public ColumnExpression(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object unwrap() {
        return name;
    }

    @Override
    public Object evaluate(EvaluationContext context, Row input) {
        // A row that is not a DataSource has no named values, so the result is null.
        if (!(input instanceof DataSource)) {
            return null;
        }
        String[] keys = ((DataSource) input).findKeys(name);
        // When several keys match the name, the first is used; no match gives null.
        return keys.length == 0 ? null : ((DataSource) input).get(keys[0]);
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
