/*
 * An empty marker interface; it declares no methods or constants.
 */
package ZaltaFen;

interface ValueTarget {
}
