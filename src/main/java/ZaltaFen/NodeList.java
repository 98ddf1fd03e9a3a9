package ZaltaFen;

import java.util.ArrayList;

/**
 * List whose getItem() forwards to get(), so both ways of indexing give the same result.
 */
public class NodeList<T> extends ArrayList<T> {
    public int getCount() { return size(); }
    public T getItem(int index) { return get(index); }
    public void addItem(T node) { add(node); }
    public void removeItem(T node) { remove(node); }
    public NodeList<T> copy() throws Exception { NodeList<T> list = new NodeList<T>(); list.addAll(this); return list; }
    public void append(NodeList<T> list) { addAll(list); }
    public void removeAt(int index) { remove(index); }
}
