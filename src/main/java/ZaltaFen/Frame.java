package ZaltaFen;

/**
 * A QUIC frame (RFC 9000 section 12.4). The frame type is read before the frame is picked, so
 * decode starts after it; encode writes it.
 */
abstract class Frame
{
    protected int type;

    /**
     * Starts after the frame type, which was read already.
     */
    public abstract void decode(PacketBuffer buffer);

    public abstract void encode(PacketBuffer buffer);

    /** ACK, PADDING and CONNECTION_CLOSE frames do not ask for an acknowledgement. */
    public boolean isAckEliciting()
    {
        // Frames that need no acknowledgement override this to return false.
        return true;
    }
}
