package ZaltaFen;

/**
 * QUIC ACK frame, types 0x02 and 0x03 (RFC 9000 section 19.3).
 */
class AckFrame extends Frame
{
    /** ACK delay as sent, scaled by the ack_delay_exponent. */
    long ackDelay;
    /** Acknowledged ranges as (first, last) pairs, the highest range first as on the wire. */
    long[] ranges = new long[0];
    /** Number given by the receive channel that built the frame. */
    long sequence;

    /**
     * The type is kept so decode() knows whether ECN counts follow.
     */
    AckFrame(int type)
    {
        this.type = type;
    }

    /** The largest acknowledged packet number. */
    long getLargestAcked()
    {
        // Needs at least one decoded or assigned range; the initial array is empty.
        return ranges[1];
    }

    /** The ACK delay in ms from its wire value. */
    static long ackDelayMillis(long rawDelay, int exponent)
    {
        // The shift gives microseconds, so raw 1000 with exponent 3 is 8000 µs, or 8 ms.
        return (rawDelay << exponent) / 1000;
    }

    @Override
    public boolean isAckEliciting()
    {
        // ACK frames are never ack-eliciting, so sending one must not start an acknowledgement of
        // its own.
        return false;
    }

    @Override
    public void decode(PacketBuffer buffer)
    {
        long last = buffer.readVarLong();
        ackDelay = buffer.readVarLong();
        // One (first, last) pair for the first range plus one for each further range, so a count
        // of 2 gives 6 slots.
        ranges = new long[2 * (int)buffer.readVarLong() + 2];
        ranges[1] = last;
        ranges[0] = last - buffer.readVarLong();
        for (int i = 2; i < ranges.length; i += 2)
        {
            // A gap counts the missing packets minus one, and the next range ends one below them.
            // With largest 100 and first range 5 the first range is 95..100; gap 2 then ends the
            // next range at 95 - 2 - 2 = 91.
            ranges[i + 1] = ranges[i - 2] - buffer.readVarLong() - 2;
            ranges[i] = ranges[i + 1] - buffer.readVarLong();
        }
        // The three ECN counts are read only to move past them; they are not kept.
        if (type == 0x03)
        { // ECN counts
            for (int i = 0; i < 3; i++)
                buffer.readVarLong();
        }
    }

    @Override
    public void encode(PacketBuffer buffer)
    {
        // Always written as type 0x02 without ECN counts, even when decoded from 0x03.
        buffer.writeVarInt(0x02);
        buffer.write(ranges[1]);
        buffer.write(ackDelay);
        buffer.write((long)(ranges.length / 2 - 1));
        buffer.write(ranges[1] - ranges[0]);
        for (int i = 2; i < ranges.length; i += 2)
        {
            // Inverse of the gap rule in decode(), so decoding this output gives the same ranges.
            buffer.write(ranges[i - 2] - ranges[i + 1] - 2);
            buffer.write(ranges[i + 1] - ranges[i]);
        }
    }
}
