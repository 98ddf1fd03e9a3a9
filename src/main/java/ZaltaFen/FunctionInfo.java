package ZaltaFen;

/**
 * What the parser knows of a function call.
 */
public class FunctionInfo
{
}
