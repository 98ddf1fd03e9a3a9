package ZaltaFen;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in memory.
 */
public class ByteAccumulator extends ByteArrayOutputStream {
}
