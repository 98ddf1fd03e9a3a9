/*
 * Maps case-insensitive names to lists of string values and keeps the names, in first-insertion
 * order, in a separate vector. put and get lower-case the name, so Host and host share one list,
 * and toString prints one "name: value" line per value.
 */
package ZaltaFen;

import java.util.Hashtable;
import java.util.Vector;

public class MultiValueMap
{
    public MultiValueMap()
    {
        keys = new Vector();
        values = new Hashtable();
    }

    public void clear()
    {
        values.clear();
        keys.setSize(0);
    }

    /**
     * A name seen for the first time gets a new list and a place in keys; later values for it are
     * appended, duplicates included.
     */
    public void put(String name, String value)
    {
        name = name.toLowerCase();
        Vector vec = get(name);
        if(vec == null)
        {
            vec = new Vector();
            values.put(name, vec);
            keys.add(name);
        }
        vec.add(value);
    }

    /**
     * Returns the internal vector itself, so changes made through it affect the map's key list.
     */
    public Vector getKeys()
    {
        return keys;
    }

    public Vector get(String name)
    {
        name = name.toLowerCase();
        return (Vector)values.get(name);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for(KeyIterator it = Iterators.keys(values); it.hasNext();)
        {
            String name = (String)it.next();
            Vector vec = get(name);
            for(int i = 0; i < vec.size(); i++)
                sb.append(name + ": " + (String)vec.elementAt(i) + "\r\n");

        }

        return sb.toString();
    }

    private Vector keys;
    private Hashtable values;
}
