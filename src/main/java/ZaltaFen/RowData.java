package ZaltaFen;

/**
 * The row a SQL function is evaluated on.
 */
public interface RowData
{
}
