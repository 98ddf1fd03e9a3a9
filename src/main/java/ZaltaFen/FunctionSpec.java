/*
 * Declares no fields or methods; instances carry no state.
 */
package ZaltaFen;

public class FunctionSpec
{
}
