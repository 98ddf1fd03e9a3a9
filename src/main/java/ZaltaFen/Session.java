package ZaltaFen;

import java.util.logging.Logger;

/**
 * A session of the back end.
 */
public class Session
{
    /** What each QUIC packet number space of the session is waiting for. */
    public static class Monitor
    {
        /** By side ([0] receiving, [1] sending) and packet number space: an ACK is pending. */
        boolean[][] ackPending = new boolean[2][3];

        public void update(int space, boolean sending, boolean pending)
        {
            // sending picks row [1], otherwise [0]; space must be 0 to 2 or the array access
            // throws.
            ackPending[sending ? 1 : 0][space] = pending;
        }
    }

    private Monitor monitor = new Monitor();

    public Monitor getMonitor()
    {
        return monitor;
    }

    public void log(String text)
    {
        // This overload always logs at FINE, like level 2.
        Logger.getLogger("ZaltaFen.session").fine(text);
    }

    /**
     * Logs at a verbosity level: 1 is the most important, each higher level gives more detail.
     */
    public void log(int level, ErrorCode code, String text)
    {
        // The code comes first, joined to the text by ": ".
        write(level, code + ": " + text);
    }

    private boolean open;

    public void open() throws CatalogException
    {
        open = true;
    }

    public void close() throws CatalogException
    {
        open = false;
    }

    public boolean isOpen()
    {
        return open;
    }

    /** Logs a message whose {0} is filled with the argument, at a verbosity level as above. */
    public void log(int level, LogCategory category, String pattern, Object arg)
    {
        write(level, category + ": " + MessageFormatter.format(pattern, arg));
    }

    private static void write(int level, String text)
    {
        // Level 1 or lower logs at INFO, 2 at FINE and anything higher at FINER; level 3 gives
        // FINER.
        Logger.getLogger("ZaltaFen.session").log(level <= 1 ? java.util.logging.Level.INFO : level == 2 ? java.util.logging.Level.FINE : java.util.logging.Level.FINER, text);
    }
}
