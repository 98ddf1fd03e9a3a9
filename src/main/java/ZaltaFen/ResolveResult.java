/*
 * A package-private class with no members or state.
 */
package ZaltaFen;

class ResolveResult {
}
