/*
 * Mutable box whose single public field holds a StoredValue that callers read and replace
 * directly.
 */
package ZaltaFen;

final class ValueHolder
{
    public StoredValue value;
}
