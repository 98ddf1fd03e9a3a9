package ZaltaFen;

/**
 * A parameter of a statement (? or @name), with the value bound to it; unbound it has none.
 */
public class SqlParameter implements ValueExpression {
    private final String name;
    private String value;

    public SqlParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void bind(String value) {
        this.value = value;
    }

    @Override
    public Object evaluate(EvaluationContext context, Row input) {
        // Returns the bound value, or null while unbound, whatever the row.
        return value;
    }

    @Override
    public boolean isConstant() {
        // Never constant, because a later bind can change the value.
        return false;
    }
}
