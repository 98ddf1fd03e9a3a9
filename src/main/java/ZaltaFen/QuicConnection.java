package ZaltaFen;

/**
 * A QUIC connection as its ack tracking sees it.
 */
class QuicConnection
{
    QuicConnCore core = new QuicConnCore();
    RttEstimator rttEstimator = new RttEstimator();

    void log(String text)
    {
        // Goes to the core's ZaltaFen.quic logger at level FINE.
        core.log(text);
    }
}
