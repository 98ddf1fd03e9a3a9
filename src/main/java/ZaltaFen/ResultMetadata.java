package ZaltaFen;

/**
 * The description of a result's columns, known before any row is read.
 */
public interface ResultMetadata
{
}
