package ZaltaFen;

import java.util.Arrays;
import java.util.Objects;

/**
 * Bytes of a QUIC packet with a cursor: reads move it on, writes go to the end and move it there.
 * Variable-length integers follow RFC 9000 section 16.
 */
class PacketBuffer extends ByteBuffer
{
    private int pos;

    PacketBuffer()
    {
    }

    PacketBuffer(byte[] data)
    {
        append(data);
    }

    int position()
    {
        return pos;
    }

    int remaining()
    {
        return size() - pos;
    }

    void writeByte(int b)
    {
        append((byte)b);
        // Writes leave the cursor at the end, so after a write remaining() is 0 until reads start
        // over on a new buffer.
        pos = size();
    }

    void writeBytes(byte[] b)
    {
        append(b);
        pos = size();
    }

    void writeInt(int v)
    {
        for (int i = 24; i >= 0; i -= 8)
            writeByte(v >> i);
    }

    /** Writes a variable-length integer. */
    void write(long v)
    {
        // Values below 64 take 1 byte, below 16384 take 2, below 2^30 take 4, and the rest take 8;
        // v must lie in 0..2^62-1.
        int n = v < 0x40 ? 0 : v < 0x4000 ? 1 : v < 0x40000000 ? 2 : 3;
        int len = 1 << n;
        // The top two bits hold n. Example: 300 gives n = 1 and 0x4000 | 300 = 0x412C, written as
        // 41 2C.
        v |= (long)n << (8 * len - 2);
        for (int i = len - 1; i >= 0; i--)
            writeByte((int)(v >>> (8 * i)));
    }

    void writeVarInt(int v)
    {
        write((long)v);
    }

    /** Writes the length as a variable-length integer, then the bytes. */
    void write(byte[] b)
    {
        write((long)b.length);
        writeBytes(b);
    }

    int readByte()
    {
        // pos has already moved on when checkIndex throws IndexOutOfBoundsException at the end.
        return getData()[Objects.checkIndex(pos++, size())] & 0xFF;
    }

    int readInt()
    {
        return readByte() << 24 | readByte() << 16 | readByte() << 8 | readByte();
    }

    long readVarLong()
    {
        int b = readByte();
        long v = b & 0x3F;
        // The top two bits of the first byte give the length 1 << prefix, and its low six bits are
        // the highest bits. Example: 41 2C reads as 0x012C = 300.
        for (int i = (1 << (b >> 6)) - 1; i > 0; i--)
            v = v << 8 | readByte();
        return v;
    }

    byte[] readBytes(int n)
    {
        byte[] b = copyBytes(pos, n);
        pos += n;
        return b;
    }

    byte[] readRemaining()
    {
        return readBytes(remaining());
    }

    /** The bytes at an absolute offset; the cursor stays. */
    byte[] copyBytes(int off, int len)
    {
        // Throws IndexOutOfBoundsException when off..off+len passes size().
        return Arrays.copyOfRange(getData(), Objects.checkFromIndexSize(off, len, size()), off + len);
    }
}
