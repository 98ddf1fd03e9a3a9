package ZaltaFen;

/**
 * What a statement is parsed in.
 */
public class StatementContext
{
}
