/*
 * A FunctionInfo subtype that adds no members of its own.
 */
package ZaltaFen;

public class ParseTree extends FunctionInfo
{
}
