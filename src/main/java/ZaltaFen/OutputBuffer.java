package ZaltaFen;

/**
 * The pending output of a compressor: bits are written least significant first, and whole bytes
 * wait here until they are read.
 */
class OutputBuffer
{
  private ByteBuffer bytes = new ByteBuffer();
  private int bits;
  private int bitCount;

  /**
   * Precondition: value has no bits set at or above count, since they are ORed into the following
   * positions, and count is at most 24 so that bits never overflows its 32 bits.
   */
  void writeBits(int value, int count)
  {
    bits |= value << bitCount;
    bitCount += count;
    while (bitCount >= 8)
    {
      bytes.append((byte)bits);
      bits >>>= 8;
      bitCount -= 8;
    }
  }

  /**
   * True when no whole byte waits to be read.
   */
  boolean isEmpty()
  {
    return bytes.size() == 0;
  }

  /**
   * Pads the last bits with zeros to a whole byte.
   */
  void finish()
  {
    if (bitCount > 0)
      writeBits(0, 8 - bitCount);
  }

  /**
   * Copies at most length bytes from the front and drops them from the buffer; returns 0 when no
   * whole byte waits.
   */
  int read(byte[] buffer, int offset, int length)
  {
    int n = Math.min(length, bytes.size());
    System.arraycopy(bytes.getData(), 0, buffer, offset, n);
    bytes.skip(n);
    return n;
  }
}
