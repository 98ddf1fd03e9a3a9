/*
 * Carries no fields or methods; the SchemaPathMapper constructor takes one.
 */
package ZaltaFen;

public class SchemaSource
{
}
