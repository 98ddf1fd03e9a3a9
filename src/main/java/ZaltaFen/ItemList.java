/*
 * An empty class with no fields or methods.
 */
package ZaltaFen;

public class ItemList
{
}
