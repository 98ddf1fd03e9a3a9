package ZaltaFen;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Connection state that the ack and loss detection reports to: packets in flight, the peer's
 * transport parameters and the trace switches.
 */
class QuicConnCore
{
    static class TransportParams
    {
        /** max_ack_delay in ms. */
        long maxAckDelay = ReceiveChannel.MAX_ACK_DELAY;
        /**
         * Exponent 3 means the peer's ack_delay counts units of 8 microseconds.
         */
        int ackDelayExponent = 3;
    }

    TransportParams peer = new TransportParams();
    boolean traceRtt;
    boolean traceLoss;
    /** Packets counted in flight and neither acked nor lost. */
    int inFlight;

    void onPacketSent(SentPacket sent)
    {
        inFlight++;
    }

    void onPacketsAcked(Vector acked)
    {
        leaveFlight(acked);
    }

    void onPacketsLost(Vector lost)
    {
        leaveFlight(lost);
    }

    private void leaveFlight(Vector packets)
    {
        for (int i = 0; i < packets.size(); i++)
        {
            // Only packets flagged inFlight lower the count. Acked and lost packets are handled
            // the same way.
            if (((SentPacket)packets.get(i)).inFlight)
                inFlight--;
        }
    }

    void log(String text)
    {
        // Logged at FINE, so shown only when the ZaltaFen.quic logger allows that level.
        Logger.getLogger("ZaltaFen.quic").fine(text);
    }

    int getPeerAckDelayExponent()
    {
        return peer.ackDelayExponent;
    }

    TransportParams getPeerParams()
    {
        return peer;
    }

    boolean isRttTraceOn()
    {
        return traceRtt;
    }

    boolean isLossTraceOn()
    {
        return traceLoss;
    }
}
