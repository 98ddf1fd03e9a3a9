/*
 * Every operation declares a checked Exception, so callers must handle failures from any
 * implementation.
 */
package ZaltaFen;

/**
 * String values stored by key.
 */
public interface KeyValueStore {
    String get(String key) throws Exception;
    void put(String key, String value) throws Exception;
    void setInt(String key, int value) throws Exception;
    void remove(String key) throws Exception;
    boolean contains(String key) throws Exception;
}
