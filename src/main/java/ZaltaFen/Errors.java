package ZaltaFen;

/**
 * Errors built as ErrorFactory builds them.
 */
public class Errors extends ErrorFactory
{
}
