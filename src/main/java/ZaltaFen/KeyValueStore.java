package ZaltaFen;

/**
 * Each method takes a key, named namespace here.
 */
public interface KeyValueStore {
    String get(String namespace) throws Exception;
    void put(String namespace, String value) throws Exception;
    void setInt(String namespace, int value) throws Exception;
    void remove(String namespace) throws Exception;
    boolean contains(String namespace) throws Exception;
}
