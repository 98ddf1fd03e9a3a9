package ZaltaFen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads codes of a .Z stream, least significant bit first. Codes come in groups of codeBits bytes
 * counted from the last compact(); alignTo skips the rest of a group.
 */
class BitReader
{
    private byte[] buffer = new byte[4096];
    private int length;
    // bit index of the next unread bit; after alignTo it may lie past the buffered bytes
    private int position;
    private long groupStart;

    public int getBitCount() {
        // Gives zero rather than a negative count when alignTo has moved past the buffered bytes.
        return Math.max(0, length * 8 - position);
    }

    public boolean needsData(final int bits) {
        return getBitCount() < bits;
    }

    /**
     * Reads until at least 3 bytes are ahead or the stream ends; returns the bytes added, or -1
     * when none were left.
     */
    public int fill(final InputStream in) throws IOException {
        // Drops the whole bytes already read, moving position and groupStart back with them so
        // alignment still counts from the last compact().
        final int drop = Math.min(position >> 3, length);
        System.arraycopy(buffer, drop, buffer, 0, length - drop);
        length -= drop;
        position -= drop * 8;
        groupStart -= drop * 8;
        int added = 0;
        while (length * 8 - position < 24) {
            // The buffer doubles when full, so a read always has room; a read of 0 or -1 ends the
            // fill.
            if (length == buffer.length) {
                buffer = Arrays.copyOf(buffer, length * 2);
            }
            final int n = in.read(buffer, length, buffer.length - length);
            if (n <= 0) {
                break;
            }
            length += n;
            added += n;
        }
        return added > 0 ? added : -1;
    }

    public int readBits(final int bits) {
        int value = 0;
        for (int i = 0; i < bits; i++, position++) {
            // Bit i of the value takes the next buffer bit, low bit first. Reads past length are
            // not checked here; needsData tells whether enough bits are buffered.
            value |= (buffer[position >> 3] >> (position & 7) & 1) << i;
        }
        return value;
    }

    public void alignTo(final int codeBits) {
        final long group = codeBits * 8;
        // Rounds the offset from groupStart up to whole groups. For example, codeBits 9,
        // groupStart 0 and position 100 give a group of 72 bits, so position becomes 144.
        position = (int)(groupStart + (position - groupStart + group - 1) / group * group);
    }

    /**
     * Starts a new code group at the current position.
     */
    public void compact() {
        groupStart = position;
    }
}
