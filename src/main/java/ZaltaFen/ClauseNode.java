package ZaltaFen;

/**
 * A GROUP BY or PARTITION BY clause of a planned query.
 */
public class ClauseNode
{
}
