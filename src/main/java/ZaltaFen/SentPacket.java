package ZaltaFen;

/**
 * A sent packet as the ack and loss detection sees it (RFC 9002 appendix A.1.1).
 */
class SentPacket
{
    long packetNumber;
    /** Send time in ms. */
    long sendTime;
    boolean ackEliciting;
    /** Counted in flight for congestion control; without PADDING frames, the ack-eliciting ones. */
    boolean inFlight;
    private OutgoingPacket packet;

    SentPacket(OutgoingPacket pkt, long sendTime)
    {
        packet = pkt;
        // The number is copied once here, at construction.
        packetNumber = pkt.getPacketNumber();
        this.sendTime = sendTime;
        ackEliciting = pkt.isAckEliciting();
        // Starts equal to ackEliciting, so only ack-eliciting packets count in flight.
        inFlight = ackEliciting;
    }

    /** The peer's ACK delay counts only in the application data space (RFC 9002 section 5.3). */
    boolean ackDelayApplies()
    {
        // For packets of any other channel the peer's ACK delay is not applied.
        return packet.getChannel() == 2;
    }

    OutgoingPacket getPacket()
    {
        return packet;
    }
}
