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
        long l = 25;
        int ackDelayExponent = 3;
    }

    TransportParams peer = new TransportParams();
    boolean traceRtt;
    boolean traceLoss;
    /** Packets counted in flight and neither acked nor lost. */
    int inFlight;

    void a(SentPacket sent)
    {
        inFlight++;
    }

    void a(Vector acked)
    {
        leaveFlight(acked);
    }

    void b(Vector lost)
    {
        leaveFlight(lost);
    }

    private void leaveFlight(Vector packets)
    {
        for (int i = 0; i < packets.size(); i++)
        {
            if (((SentPacket)packets.get(i)).inFlight)
                inFlight--;
        }
    }

    void c(String text)
    {
        Logger.getLogger("ZaltaFen.quic").fine(text);
    }

    int j()
    {
        return peer.ackDelayExponent;
    }

    TransportParams H()
    {
        return peer;
    }

    boolean u()
    {
        return traceRtt;
    }

    boolean v()
    {
        return traceLoss;
    }
}
