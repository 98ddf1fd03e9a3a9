package ZaltaFen;

/**
 * The errors of the connection settings; built as ErrorFactory builds them.
 */
public class ConnectionErrors extends ErrorFactory
{
}
