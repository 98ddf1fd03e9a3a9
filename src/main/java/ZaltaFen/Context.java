/*
 * A package-private class that declares no members and holds no state.
 */
package ZaltaFen;

class Context {
}
