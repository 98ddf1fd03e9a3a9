package ZaltaFen;

/**
 * The plain dialect, another name of SqlDialect.
 */
public class DialectBase extends SqlDialect
{
}
