/*
 * Sends driver log messages to a java.util.logging Logger named from the connection string,
 * mapping numeric verbosity to JUL levels; open and close do nothing.
 */
package ZaltaFen;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class JavaLogConnection extends LogDriverBase
{
    private Logger logger;
    
    public JavaLogConnection(final String appTitle, final String connectionString, final Vector usedConnectionProperties) {
        super(appTitle, connectionString, usedConnectionProperties);
        // The prefix is removed by length alone, without checking its text. An empty remainder
        // falls back to a fixed default logger name.
        String logName = connectionString.substring("JAVALOG://".length());
        if (logName.length() == 0) {
            logName = "CData";
        }
        this.logger = Logger.getLogger(logName);
    }
    
    @Override
    protected void writeLog(final int level, final String message, final boolean errorFlag) throws Exception {
        final Level levelVal = this.toLevel(level);
        // Levels outside 0 to 5 map to OFF and are dropped here, never passed to the logger.
        if (levelVal == Level.OFF) return;
        this.logger.logp(levelVal, "driver", this.getSourceName(), message);
    }
    
    @Override
    protected void open() throws Exception {
    }
    
    @Override
    protected void close() throws Exception {
    }
    
    private Level toLevel(final int logInfoLevel) {
        // Higher numbers mean more detail: 0 gives WARNING, 3 gives FINE and 5 gives FINEST.
        switch (logInfoLevel) {
            case 0: {
                return Level.WARNING;
            }
            case 1: {
                return Level.INFO;
            }
            case 2: {
                return Level.CONFIG;
            }
            case 3: {
                return Level.FINE;
            }
            case 4: {
                return Level.FINER;
            }
            case 5: {
                return Level.FINEST;
            }
            default: {
                return Level.OFF;
            }
        }
    }
}
