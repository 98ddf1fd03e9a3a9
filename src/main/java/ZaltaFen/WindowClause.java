/*
 * An empty class with no fields or methods of its own.
 */
package ZaltaFen;

public class WindowClause
{
}
