package ZaltaFen;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Packets received in one packet number space and the ACK frame they call for (RFC 9000
 * section 13.2).
 */
class ReceiveChannel
{
    /** How long an ACK of application data may wait, in ms (the default max_ack_delay). */
    static final int MAX_ACK_DELAY = 25;

    private ReceiveManager owner;
    private TreeSet<Long> received = new TreeSet<>();
    /** Largest acknowledged of each ACK built, by its sequence. */
    private TreeMap<Long, Long> sentAcks = new TreeMap<>();
    private long largestTime;
    private long nextSequence;
    /** An ack-eliciting packet is waiting for an ACK. */
    boolean ackPending;
    /** When the ACK is due, in ms; 0 when none is. */
    long timestamp;

    ReceiveChannel(ReceiveManager owner)
    {
        this.owner = owner;
    }

    void receive(OutgoingPacket packet)
    {
        long n = packet.getPacketNumber();
        // A duplicate changes neither the arrival time nor the ACK state.
        if (!received.add(n))
        {
            owner.log("Duplicate packet " + n + " ignored");
            return;
        }
        long now = System.currentTimeMillis();
        // The ACK delay is measured from the arrival of the largest packet number.
        if (n == received.last())
            largestTime = now;
        if (packet.isAckEliciting())
        {
            ackPending = true;
            // The first ack-eliciting packet sets the due time. Later ones do not push it back.
            if (timestamp == 0)
                timestamp = now + (packet.getChannel() == 2 ? MAX_ACK_DELAY : 0);
        }
    }

    /**
     * The ACK of all packets held, or null when there are none or when only a pending ACK is
     * asked for (recent) and none is pending.
     */
    AckFrame poll(boolean recent)
    {
        if (received.isEmpty() || (recent && !ackPending))
            return null;

        // The worst case is one range per packet, with two longs each.
        long[] ranges = new long[2 * received.size()];
        int k = 0;
        for (long n : received.descendingSet())
        {
            // Walks from high to low numbers and extends the current range while numbers are
            // consecutive. Example: {9,8,7,5} gives 9,7,5,5.
            if (k > 0 && ranges[k - 2] == n + 1)
                ranges[k - 2] = n;
            else
            {
                ranges[k++] = n;
                ranges[k++] = n;
            }
        }
        AckFrame ack = new AckFrame(0x02);
        ack.ranges = Arrays.copyOf(ranges, k);
        // Milliseconds times 1000 gives microseconds; >>3 divides by 8. Example: 16 ms gives 16000
        // µs, stored as 2000.
        ack.ackDelay = ((System.currentTimeMillis() - largestTime) * 1000) >> 3; // us, ack_delay_exponent 3
        ack.sequence = nextSequence++;
        // Remembered so releaseFrame can drop the packets this ACK covered.
        sentAcks.put(ack.sequence, ack.getLargestAcked());
        ackPending = false;
        timestamp = 0;
        return ack;
    }

    /** The peer has the ACK of this sequence, so the packets it covers need no more acking. */
    void releaseFrame(long sequence)
    {
        Long largest = sentAcks.get(sequence);
        if (largest != null)
        {
            // Drops every packet up to and including that largest number, and the records of this
            // and older ACKs. An unknown or already released sequence changes nothing.
            received.headSet(largest, true).clear();
            sentAcks.headMap(sequence, true).clear();
        }
    }
}
