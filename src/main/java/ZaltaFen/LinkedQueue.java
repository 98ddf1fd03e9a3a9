package ZaltaFen;

import java.util.Vector;

/**
 * Doubly linked list whose nodes the caller walks and unlinks directly.
 */
class LinkedQueue
{
    static class ListNode
    {
        ListNode prev;
        ListNode next;
        Object value;
    }

    ListNode head;
    ListNode tail;

    /** The first node, or null when empty. */
    ListNode first()
    {
        return head;
    }

    /** Appends a value at the end. */
    void add(Object value)
    {
        ListNode n = new ListNode();
        n.value = value;
        // A new node always has next set to null.
        n.prev = tail;
        if (tail == null)
            head = n;
        else
            tail.next = n;
        tail = n;
    }

    void unlink(ListNode n)
    {
        unlink(n, n);
    }

    /** Unlinks the nodes from first to last, both included; their own links stay for a walk. */
    void unlink(ListNode first, ListNode last)
    {
        // Unlinking at the head or tail moves head or tail.
        if (first.prev == null)
            head = last.next;
        else
            first.prev.next = last.next;
        if (last.next == null)
            tail = first.prev;
        else
            last.next.prev = first.prev;
    }

    /** The values in order. */
    Vector values()
    {
        Vector v = new Vector();
        for (ListNode n = head; n != null; n = n.next)
            v.add(n.value);
        return v;
    }
}
