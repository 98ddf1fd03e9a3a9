/*
 * Routes incoming packets to one of three receive channels by their channel number and reports
 * each channel's pending-acknowledgement state to the session monitor.
 */
package ZaltaFen;

class ReceiveManager {
    private ReceiveChannel[] channels = new ReceiveChannel[3];
    Session session = null;

    public ReceiveManager(Session entity) {
        session = entity;
        channels[0] = new ReceiveChannel(this);
        channels[1] = new ReceiveChannel(this);
        channels[2] = new ReceiveChannel(this);
    }

    public void dispatch(OutgoingPacket packet) {
        int i = packet.getChannel();
        // A negative channel number is ignored; 0 to 2 index the channels array.
        if (i >= 0) {
            channels[i].receive(packet);

            session.getMonitor().update(i, false, channels[i].ackPending);
        }
    }

    public AckFrame pollAck(int i, boolean recent) {
        return channels[i].poll(recent);
    }

    public long earliestTimestamp() {
        // Finds the smallest positive channel timestamp, treating 0 as unset: timestamps 0, 500
        // and 300 give 300, and all zeros give 0.
        long j = Long.MAX_VALUE;
        long time0 = channels[0].timestamp;
        long time1 = channels[1].timestamp;
        long time2 = channels[2].timestamp;

        if (time0 > 0 && time0 < j) {
            j = time0;
        }

        if (time1 > 0 && time1 < j) {
            j = time1;
        }

        if (time2 > 0 && time2 < j) {
            j = time2;
        }

        return j == Long.MAX_VALUE ? 0 : j;
    }

    public void release(int i, AckFrame frame) {
        channels[i].releaseFrame(frame.sequence);
    }

    public void log(String text) {
        session.log("[Receive Manager] " + text);
    }
}
