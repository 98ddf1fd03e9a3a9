package ZaltaFen;

/**
 * A node of a parsed WHERE or ORDER BY clause.
 */
public abstract class AbstractCloneableNode implements Criteria, Cloneable {
}
