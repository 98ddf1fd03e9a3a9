package ZaltaFen;

import java.util.Vector;

/**
 * Sent and Received history temporary store. Used in event like retransmission/PTO
 */
class AckTracker
{
    /**
     * Unacked packets in send order, which is ascending packet number; the ack and loss scans rely
     * on that order.
     */
    SentPacketQueue sentPackets = new SentPacketQueue();
    /**
     * -1 means nothing has been acked yet, so any real packet number is larger.
     */
    long largestAcked = -1;
    long largestSent = -1;

    /**
     * Zero means no packet is waiting on the time threshold; rebuilt on every loss scan.
     */
    long lossTime = 0; // When the earliest packet can be declared lost
    long lastAckedSendTime = 0;

    private QuicConnection context = null;
    // Temp object for saving list of packets
    private Vector ackedBuffer = new Vector();
    private Vector lostBuffer = new Vector();

    public AckTracker(QuicConnection context)
    {
        this.context = context;
    }

    /**
     * callback event of packet sent
     */
    public void onPacketSent (OutgoingPacket pkt)
    {
        // The packet number comes from the outgoing packet and is the key in the sent queue.
        long pktNum = pkt.getPacketNumber();
        SentPacket sentPkt = new SentPacket(pkt, System.currentTimeMillis());
        sentPackets.append(pktNum, sentPkt);

        if (pktNum > largestSent)
            largestSent = pktNum;

        if (sentPkt.inFlight)
        {
            if (sentPkt.ackEliciting)
                lastAckedSendTime = sentPkt.sendTime;

            // notify congestion controller
            context.core.onPacketSent(sentPkt);
        }
    }

    /**
     * callback event on packet acknowledged from remote endpoint
     */
    public boolean onAckReceived (AckFrame ack, long recvTime)
    {
        long largest = ack.getLargestAcked();
        if (largest > largestAcked)
            largestAcked = largest;

        Vector acked = collectAckedPackets(ack);

        // An ACK that only repeats already removed packets must not feed a stale sample to the RTT
        // estimator.
        if (acked.size() == 0)
            return false; // No new packet acked. Do not update RTT estimator

        // Update RTT estimator if largest ACK.AckedPacketNum(i.e. largestAcked) is newly acked & ACK-eliciting
        SentPacket lastPkt = (SentPacket)acked.get(acked.size()-1);
        // RTT is sampled only when the largest acknowledged number was itself newly acked in this
        // frame, and when at least one acked packet elicited an ack.
        if (lastPkt.packetNumber == ack.getLargestAcked()
                && containsAckEliciting(acked))
        { // Contains ack-eliciting
            int ackDelay = 0;
            if (lastPkt.ackDelayApplies())
            {
                // The peer's reported delay is capped at its advertised max ack delay, so a large
                // reported delay cannot shrink the RTT sample too far.
                ackDelay = (int)Math.min(AckFrame.ackDelayMillis(ack.ackDelay, context.core.getPeerAckDelayExponent()), context.core.getPeerParams().maxAckDelay); // Make sure the delay not exceed peer's max ack delay
            }

            context.rttEstimator.update((int)(recvTime - lastPkt.sendTime), ackDelay);
            if (context.core.isRttTraceOn())
                context.core.log(context.rttEstimator.toString());
        }

        // Loss detection runs after the acked packets are removed, so only packets still
        // outstanding below largestAcked are judged.
        Vector loss = detectLostPackets();
        if (loss.size() > 0)
            context.core.onPacketsLost(loss);

        context.core.onPacketsAcked(acked); // notify CC on packet acked
        logAckState("On receive ACK", acked, loss);

        return (acked.size() > 0);
    }

    /**
     * Finds packet waiting for acknowledgement
     */
    public SentPacket pollAckEliciting ()
    {
        // Scans from the oldest entry and removes the first ack-eliciting packet it finds; null
        // when there is none.
        LinkedQueue.ListNode cursor = sentPackets.first();
        while (cursor != null)
        {
            SentPacket sent = (SentPacket)cursor.value;
            if (sent.ackEliciting)
            {
                sentPackets.unlink(cursor);
                return sent;
            }

            cursor = cursor.next;
        }

        return null;
    }

    /**
     * Ack ranges are stored as pairs (first, last) with the highest range first, so the walk
     * goes from the last pair down while sent packets go up. Matched packets are unlinked from the
     * queue.
     */
    public Vector collectAckedPackets (AckFrame ack)
    {
        ackedBuffer.clear();

        LinkedQueue.ListNode sentCursor = sentPackets.first();
        if (sentCursor == null)
            return ackedBuffer;

        // With ranges [5,7, 1,2], index 2 selects 1..2 first, then index 0 selects 5..7.
        int ackIndex = ack.ranges.length - 2;
        SentPacket sent = (SentPacket)sentCursor.value;

        while ((sentCursor != null) && (ackIndex >= 0))
        {
            long firstPkt = ack.ranges[ackIndex];
            long lastPkt = ack.ranges[ackIndex+1];

            if ((sent.packetNumber <= lastPkt)
                    && (sent.packetNumber >= firstPkt))
            {
                LinkedQueue.ListNode start = sentCursor;
                LinkedQueue.ListNode lastAck = start;

                // The inner loop checks only the upper bound; packets below firstPkt were already
                // skipped by the outer branch.
                while ((sentCursor != null) && (sent.packetNumber <= lastPkt))
                {
                    ackedBuffer.add(sent);

                    lastAck = sentCursor;
                    sentCursor = sentCursor.next;
                    if (sentCursor != null)
                        sent = (SentPacket)sentCursor.value;
                }

                sentPackets.unlink(start, lastAck); // Remove all cells between

                // Next ack range
                ackIndex = ackIndex - 2;
            }
            else
            if (sent.packetNumber > lastPkt)
            { // Next ack range
                ackIndex = ackIndex - 2;
            }
            else
            { // sent < firstPkt, proceed with next sent
                while ((sentCursor != null) && (sent.packetNumber < firstPkt))
                {
                    sentCursor = sentCursor.next;
                    if (sentCursor != null)
                        sent = (SentPacket)sentCursor.value;
                }
            }
        }

        return ackedBuffer;
    }

    public Vector detectLostPackets()
    {
        lostBuffer.clear();
        lossTime = 0;

        // Loss delay is the larger of two RTT estimator values, floored at 1 ms.
        long lossDelay = Math.max(Math.max(context.rttEstimator.getSmoothedRtt(), context.rttEstimator.getLatestRtt()),
                1L); // Make sure loss time is not so small

        long lostSendTime = System.currentTimeMillis() - lossDelay;
        LinkedQueue.ListNode cursor = sentPackets.first();
        while (cursor != null)
        {
            LinkedQueue.ListNode current = cursor;
            SentPacket sent = (SentPacket)current.value;
            cursor = cursor.next; // Move to next

            // Only process packet which number smaller that largest acked
            if (sent.packetNumber > largestAcked)
                break;

            // A packet is kept while it is both recent and fewer than 3 numbers below
            // largestAcked. For example, with largestAcked 10, packet 8 is kept and packet 7 is
            // lost.
            if ((sent.sendTime > lostSendTime)
                    && (largestAcked < sent.packetNumber + 3L))
            { // Not yet time threshold
                // Tracks the earliest moment a kept packet will cross the time threshold.
                if (lossTime == 0)
                    lossTime = sent.sendTime + lossDelay;
                else
                    lossTime = Math.min(lossTime, sent.sendTime + lossDelay);
                continue;
            }

            // Reaching here means packet is lost
            sentPackets.unlink(current);
            lostBuffer.add(sent);

            if (sent.sendTime <= lostSendTime)
            {
                if (context.core.isLossTraceOn())
                    context.log("Packet lost detected: PktNum(" + sent.packetNumber + "), " +
                            "Reason: Time threshold exceed. " +
                            "SendTime(" + sent.sendTime + "), LossTime(" + lostSendTime + ")");
            }
            else
            {
                if (context.core.isLossTraceOn())
                    context.log("Packet lost detected: PktNum(" + sent.packetNumber + "), " +
                            "Reason: Packet threshold exceed. " +
                            "CurrentAckedPacketNum(" + largestAcked + ")");
            }
        }

        return lostBuffer;
    }

    public boolean hasUnacked ()
    {
        return (sentPackets.first() != null);
    }

    /**
     * Removes every unacked packet carrying a frame of the given stream, so it will not be
     * retransmitted, and returns those packets.
     */
    public Vector removePacketsWithFrame (final long streamId)
    {
        Vector framePackets = new Vector();

        LinkedQueue.ListNode cursor = sentPackets.first();
        while (cursor != null)
        {
            LinkedQueue.ListNode current = cursor;
            cursor = cursor.next;
            SentPacket sent = (SentPacket)current.value;
            Vector frames = sent.getPacket().getFrames();
            for (int j = 0; j < frames.size(); j ++)
            {
                Frame f = (Frame)frames.get(j);
                if (f instanceof StreamFrame)
                {
                    StreamFrame stream = (StreamFrame)f;
                    if (stream.streamId == streamId)
                    { // Remove all outgoing packet of this stream
                        framePackets.add(sent);
                        sentPackets.unlink(current);

                        // One match is enough to remove the packet; the remaining frames are not
                        // checked.
                        break;
                    }
                }
            }
        }

        return framePackets;
    }

    private boolean containsAckEliciting (Vector packets)
    {
        for (int i = 0; i < packets.size(); i ++)
        {
            SentPacket sent = (SentPacket)packets.get(i);
            if (sent.ackEliciting)
                return true;
        }

        return false;
    }

    private void logAckState (String label, Vector acked, Vector lost)
    {
        if (context.core.isLossTraceOn() == false)
            return;

        String s = label + ", Acked Packets: [" + formatPacketNums(acked) + "]";
        s = s + ", Loss Packets: [" + formatPacketNums(lost) + "]";
        s = s + ", UnAcked Packets: [" + formatPacketNums(sentPackets.values()) + "]";

        context.log(s);
    }

    private String formatPacketNums (Vector packets)
    {
        if ((packets == null)
                || (packets.size() == 0))
            return "EMPTY";

        String msg = "";
        for (int i = 0; i < packets.size(); i ++)
        {
            SentPacket pkt = (SentPacket)packets.get(i);
            if (i > 0)
                msg = msg + ",";
            msg = msg + "" + pkt.packetNumber;
        }

        return msg;
    }
}
