/*
 * Tracks round-trip time in ms: the first sample seeds smoothed, variance and min, later samples
 * blend in with weights 7/8 and 3/4.
 */
package ZaltaFen;

/**
 * Round-trip time estimate of a connection (RFC 9002 section 5.3), in ms.
 */
class RttEstimator
{
    private long latest;
    private long smoothed = 333;
    private long variance = 166;
    /**
     * -1 means no sample yet.
     */
    private long min = -1;

    void update(int latestRtt, int ackDelay)
    {
        latest = latestRtt;
        if (min < 0)
        {
            min = latest;
            smoothed = latest;
            variance = latest / 2;
            return;
        }
        min = Math.min(min, latest);
        // Ack delay is subtracted only if that stays at or above min: latest 50, min 40, delay 5
        // gives 45.
        long adjusted = latest >= min + ackDelay ? latest - ackDelay : latest;
        variance = (3 * variance + Math.abs(smoothed - adjusted)) / 4;
        smoothed = (7 * smoothed + adjusted) / 8;
    }

    /** Smoothed RTT. */
    long getSmoothedRtt()
    {
        return smoothed;
    }

    /** Latest RTT sample. */
    long getLatestRtt()
    {
        return latest;
    }

    @Override
    public String toString()
    {
        return "RTT: Latest(" + latest + "), Smoothed(" + smoothed + "), Variance(" + variance + "), Min(" + min + ")";
    }
}
