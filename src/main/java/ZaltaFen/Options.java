/*
 * Interface with no methods, so any class may implement it.
 */
package ZaltaFen;

interface Options {
}
