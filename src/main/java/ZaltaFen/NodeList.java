package ZaltaFen;

import java.util.List;

/**
 * Raw List whose get() forwards to getItem, so both ways of indexing give the same result.
 */
public interface NodeList extends List {
    int getCount();
    Node getItem(int index);
    void addItem(Node node);
    void removeItem(Node node);
    NodeList copy() throws Exception;
    void append(NodeList list);
    int getCapacity();
    void ensureCapacity(int capacity);

    @Override
    default Object get(int i) {
        return getItem(i);
    }
}
