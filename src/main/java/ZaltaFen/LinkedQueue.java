package ZaltaFen;

import java.util.Vector;

/**
 * Doubly linked list whose nodes the caller walks and unlinks directly.
 */
class LinkedQueue
{
    static class ListNode
    {
        /** Previous node. */
        ListNode a;
        /** Next node. */
        ListNode b;
        /** Value. */
        Object c;
    }

    ListNode head;
    ListNode tail;

    /** The first node, or null when empty. */
    ListNode a()
    {
        return head;
    }

    /** Appends a value at the end. */
    void add(Object value)
    {
        ListNode n = new ListNode();
        n.c = value;
        n.a = tail;
        if (tail == null)
            head = n;
        else
            tail.b = n;
        tail = n;
    }

    void a(ListNode n)
    {
        a(n, n);
    }

    /** Unlinks the nodes from first to last, both included; their own links stay for a walk. */
    void a(ListNode first, ListNode last)
    {
        if (first.a == null)
            head = last.b;
        else
            first.a.b = last.b;
        if (last.b == null)
            tail = first.a;
        else
            last.b.a = first.a;
    }

    /** The values in order. */
    Vector d()
    {
        Vector v = new Vector();
        for (ListNode n = head; n != null; n = n.b)
            v.add(n.c);
        return v;
    }
}
