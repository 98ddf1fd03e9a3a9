/*
 * Holds a key object and a value object, both fixed when built.
 */
package ZaltaFen;

class ObjectPair {
    private final Object key;
    private final Object value;

    ObjectPair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
