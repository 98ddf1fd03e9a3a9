/*
 * An empty public class that declares no fields or methods.
 */
package ZaltaFen;

public class DataModel
{
}
