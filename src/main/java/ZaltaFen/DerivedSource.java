package ZaltaFen;

/**
 * A source whose queries run as derived tables.
 */
public interface DerivedSource
{
}
