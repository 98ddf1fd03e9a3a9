package ZaltaFen;

/**
 * A QUIC connection as its ack tracking sees it.
 */
class Connection2
{
    QuicConnCore d = new QuicConnCore();
    RttEstimator e = new RttEstimator();

    void a(String text)
    {
        d.c(text);
    }
}
