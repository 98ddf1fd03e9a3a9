package ZaltaFen;

/**
 * Collects the literals and matches of one deflate block and writes the block with the fixed
 * Huffman codes of RFC 1951 (3.2.6).
 */
class BlockEncoder
{
  private static final int[] LENGTH_BASE = new int[29];
  private static final int[] DIST_BASE = new int[30];

  static
  {
    // LENGTH_BASE[i] is the smallest length of code 257+i: 3 to 10, then 11, 13, 15, 17, 19, and
    // so on. Entry 28 is fixed at 258.
    for (int i = 0, b = 3; i < 28; b += 1 << lengthExtra(i++))
      LENGTH_BASE[i] = b;
    LENGTH_BASE[28] = 258;
    // DIST_BASE runs 1, 2, 3, 4, 5, 7, 9, 13 and so on; each base adds 2^extra of the code before
    // it.
    for (int i = 0, b = 1; i < 30; b += 1 << distExtra(i++))
      DIST_BASE[i] = b;
  }

  /**
   * A literal is stored as its byte, a match as distance << 9 | length.
   */
  private int[] symbols = new int[16384];
  private int count;

  private static int lengthExtra(int code)
  {
    return code < 8 || code == 28 ? 0 : (code - 4) >> 2;
  }

  private static int distExtra(int code)
  {
    return code < 4 ? 0 : (code >> 1) - 1;
  }

  void reset()
  {
    count = 0;
  }

  /**
   * Returns true when the block is full and must be flushed.
   */
  boolean tallyLiteral(int literal)
  {
    symbols[count++] = literal;
    // Tallying again without reset() would run past the array.
    return count == symbols.length;
  }

  boolean tallyMatch(int length, int distance)
  {
    // Lengths 3 to 258 fit the low 9 bits. Distance 0 marks a literal, so matches need a distance
    // of at least 1.
    symbols[count++] = distance << 9 | length;
    return count == symbols.length;
  }

  void flushBlock(OutputBuffer out, boolean lastBlock)
  {
    // BFINAL, then BTYPE 01 (fixed codes).
    out.writeBits(lastBlock ? 3 : 2, 3);
    for (int i = 0; i < count; i++)
    {
      int distance = symbols[i] >>> 9;
      int value = symbols[i] & 0x1ff;
      if (distance == 0)
      {
        writeSymbol(out, value);
        continue;
      }
      int code = 28;
      // Picks the largest code whose base does not exceed the value. For example, length 20 gives
      // code 12 (base 19) with extra value 1 in 2 bits.
      while (LENGTH_BASE[code] > value)
        code--;
      writeSymbol(out, 257 + code);
      out.writeBits(value - LENGTH_BASE[code], lengthExtra(code));
      code = 29;
      while (DIST_BASE[code] > distance)
        code--;
      writeCode(out, code, 5);
      out.writeBits(distance - DIST_BASE[code], distExtra(code));
    }
    writeSymbol(out, 256);
  }

  private static void writeSymbol(OutputBuffer out, int symbol)
  {
    // Fixed code lengths: symbols 0-143 take 8 bits, 144-255 take 9, 256-279 take 7 and 280-287
    // take 8.
    if (symbol < 144)
      writeCode(out, 0x30 + symbol, 8);
    else if (symbol < 256)
      writeCode(out, 0x190 + symbol - 144, 9);
    else if (symbol < 280)
      writeCode(out, symbol - 256, 7);
    else
      writeCode(out, 0xc0 + symbol - 280, 8);
  }

  /**
   * Huffman codes are sent most significant bit first.
   */
  private static void writeCode(OutputBuffer out, int code, int length)
  {
    // Deflate packs fields low bit first, so the code is reversed to send its top bit first; a
    // 3-bit 110 goes out as 011.
    out.writeBits(Integer.reverse(code) >>> (32 - length), length);
  }
}
