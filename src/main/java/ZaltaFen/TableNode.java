package ZaltaFen;

/**
 * A table of a statement, in its database.
 */
public interface TableNode
{
	String getDatabaseName();
}
