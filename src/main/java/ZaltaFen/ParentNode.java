/*
 * An empty class with no fields or behaviour of its own.
 */
package ZaltaFen;

public class ParentNode
{
}
