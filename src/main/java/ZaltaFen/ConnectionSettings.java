package ZaltaFen;

/**
 * The request an action runs for, as the table builders see it.
 */
public interface ConnectionSettings
{
}
