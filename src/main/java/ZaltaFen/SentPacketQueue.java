package ZaltaFen;

/**
 * Sent packets still waiting for an acknowledgement, in ascending packet number.
 */
class SentPacketQueue extends LinkedQueue
{
    /** Appends a packet; packets are numbered upwards, so the end keeps the order. */
    void append(long pktNum, Object pkt)
    {
        // pktNum is not stored; the order rests on callers appending in ascending number.
        add(pkt);
    }
}
