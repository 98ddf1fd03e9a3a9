package ZaltaFen;

/**
 * One row of values by column name.
 */
public class ResultRow extends DataSource
{
}
