package ZaltaFen;

import java.util.Vector;

/**
 * A QUIC packet's number, its packet number space (0 Initial, 1 Handshake, 2 application data,
 * negative for none) and its frames; used for sent and received packets.
 */
class OutgoingPacket
{
    private int space;
    private long number;
    private Vector frames = new Vector();

    OutgoingPacket(int space, long number)
    {
        this.space = space;
        this.number = number;
    }

    long getPacketNumber()
    {
        return number;
    }

    Vector getFrames()
    {
        return frames;
    }

    /**
     * Returns the packet number space under another name; a negative value means none.
     */
    public int getChannel()
    {
        return space;
    }

    boolean isAckEliciting()
    {
        // One ack-eliciting frame makes the whole packet ack-eliciting; a packet with no frames is
        // not.
        for (int i = 0; i < frames.size(); i++)
        {
            if (((Frame)frames.get(i)).isAckEliciting())
                return true;
        }
        return false;
    }
}
