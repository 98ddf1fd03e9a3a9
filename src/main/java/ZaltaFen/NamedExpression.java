package ZaltaFen;

/**
 * An expression known by a name, such as a column reference.
 */
public interface NamedExpression {
    String getName();
}
