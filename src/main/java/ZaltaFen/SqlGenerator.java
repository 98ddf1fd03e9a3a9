package ZaltaFen;

/**
 * Writes statements back as SQL text.
 */
public class SqlGenerator
{
}
