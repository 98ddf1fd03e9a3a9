package ZaltaFen;

/**
 * A sent packet as the ack and loss detection sees it (RFC 9002 appendix A.1.1).
 */
class SentPacket
{
    /** Packet number. */
    long a;
    /** Send time in ms. */
    long b;
    /** Ack-eliciting. */
    boolean d;
    /** Counted in flight for congestion control; without PADDING frames, the ack-eliciting ones. */
    boolean e;
    private OutgoingPacket packet;

    SentPacket(OutgoingPacket pkt, long sendTime)
    {
        packet = pkt;
        a = pkt.b();
        b = sendTime;
        d = pkt.isAckEliciting();
        e = d;
    }

    /** The peer's ACK delay counts only in the application data space (RFC 9002 section 5.3). */
    boolean a()
    {
        return packet.getChannel() == 2;
    }

    OutgoingPacket b()
    {
        return packet;
    }
}
