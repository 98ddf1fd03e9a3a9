package ZaltaFen;

/**
 * A node of a query plan.
 */
public abstract class PlanNode
{
}
