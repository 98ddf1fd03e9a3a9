/*
 * Reports whether its work has finished; the done-check is its only method.
 */
package ZaltaFen;

interface Executor<B extends Record, O, P extends Options> {
    boolean isDone();
}
