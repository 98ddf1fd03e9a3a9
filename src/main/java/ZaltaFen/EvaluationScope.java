/*
 * Declares no fields or methods, so an instance carries no state.
 */
package ZaltaFen;

public class EvaluationScope
{
}
