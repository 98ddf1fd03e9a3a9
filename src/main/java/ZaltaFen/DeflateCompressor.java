package ZaltaFen;

/**
 * LZ77 compressor with hash chains over a 65535-byte window. Positions are stored as shorts, and
 * 0xffff (-1) means "no entry".
 */
class DeflateCompressor extends CompressionStream
{
  /**
   * Maximum chain steps per match search, for levels 1 to 6; filled in by the constructor.
   */
  private int[] levelChainLimits = new int[6];

  BlockEncoder blockEncoder;

  /**
   * The default of 80 equals level 4.
   */
  int chainLimit = 80;
  int matchLimit;

  public static int HASH_SIZE = 16384;
  short[] hashHead;
  short[] hashPrev;
  int bestMatchLength;
  int bestMatchPos;

  /**
   * Levels outside 1..6 are clamped, so 0 acts as 1 and 9 acts as 6.
   */
  public void setLevel(int level)
  {
    if (level < 1) level = 1;
    if (level > 6) level = 6;
    chainLimit = levelChainLimits[level - 1];
  }

  private int hash3(int c1, int c2, int c3)
  {
    // Hashes 3 bytes into 14 bits (0x3fff, 16384 buckets). Bytes arrive sign-extended, so the mask
    // is what keeps the index in range.
    return (c1 << 6 ^ (c2 << 3) ^ c3) & 0x3fff;
  }

  private void insertHash(int c1, int c2, int c3, int position)
  {
    // Must stay identical to hash3; the inline copies in deflateLazy must match it too.
    int hash = (c1 << 6 ^ (c2 << 3) ^ c3) & 0x3fff;
    short old = hashHead[hash];
    hashHead[hash] = (short)position;
    // Links the new position to the previous head of its bucket, building a newest-first chain.
    hashPrev[position] = old;
  }

  /**
   * Moves all stored positions down by offset; positions below offset are dropped.
   */
  private void slideWindow(int offset)
  {
    // Slide the head
    for (int i = 0; i < HASH_SIZE; i++)
    {
      // The & 0xffff mask reads the short as unsigned, so positions above 32767 still compare
      // correctly.
      int c = hashHead[i] & 0xffff;
      if (c != 0xffff)
      {
        // Entries that would slide below zero are cleared rather than wrapped.
        if (c < offset)
        hashHead[i] = (short)0xffff;
        else
        hashHead[i] -= (short)offset;
      }
    }

    // Slide the prev chain
    for (int i = offset; i < windowPos; i++)
    {
      // hashPrev is shifted together with the window, so index i moves to i - offset.
      int c = hashPrev[i] & 0xffff;
      if (c != 0xffff && c >= offset)
      hashPrev[i - offset] = (short)(c - offset);
      else
      hashPrev[i - offset] = (short)0xffff;
    }
  }

  public DeflateCompressor()
  {
    levelChainLimits[0] = 6;
    levelChainLimits[1] = 20;
    levelChainLimits[2] = 45;
    levelChainLimits[3] = 80;
    levelChainLimits[4] = 200;
    levelChainLimits[5] = 1000;

    blockEncoder = new BlockEncoder();
    outputBuffer = new OutputBuffer();
    finishState = 0;
    totalRead = 0;
    // The window is 65535 bytes, so every position fits an unsigned short and 0xffff cannot be a
    // real position.
    window = new byte[65535];
    windowPos = 0;
    windowEnd = 0;
    hashHead = new short[HASH_SIZE];
    for (int i = 0; i < HASH_SIZE; i++)
    {
      hashHead[i] = -1;
    }
    hashPrev = new short[65535];
    for (int i = 0; i < 65535; i++)
    {
      hashPrev[i] = -1;
    }
    // reset clears the tables again, so the loops above only matter for the first use.
    reset();
  }

  @Override
  public void reset()
  {
    super.reset();
    blockEncoder.reset();
    for (int i = 0; i < HASH_SIZE; i++)
    {
      hashHead[i] = -1;
    }
    for (int i = 0; i < 65535; i++)
    {
      hashPrev[i] = -1;
    }
  }

  /**
   * Find out what is the longest match of the string starting
   * at windowPos + strstart in the window. Only checks for matches which are
   * longer than the best length we already have.
   * Return it in "bestMatchLength" and "bestMatchPos".
   */
  private void findLongestMatch(int hash, int strstart)
  {
    int chainsLeft = chainLimit;
    // With an empty bucket, pos is 0xffff and the loop does not run.
    int pos = hashHead[hash] & 0xffff;
    int limitPos = windowPos + strstart;

    // Only candidates within 32768 bytes back are tried, which is the largest distance a deflate
    // match may have.
    while ((pos != 0xffff) && (pos >= limitPos - 32768)
        && (chainsLeft-- > 0))
    {
      // Checks the byte just past the current best length first, so a candidate that cannot beat
      // it is rejected without a full compare.
      if (window[pos + bestMatchLength] == window[limitPos + bestMatchLength])
      {
        int match = 0;
        // matchLimit must not let limitPos + match run past the filled window. deflateLazy only
        // calls this with 259 or more bytes ahead.
        while (match < matchLimit
            && window[pos + match] == window[limitPos + match])
          match++;

        if (match > bestMatchLength)
        {
          bestMatchLength = match;
          bestMatchPos = pos;
          if (match == matchLimit)
            break;
        }
      }
      // chainsLeft has already been decremented in the loop condition, so each step uses two of
      // the budget.
      if (--chainsLeft == 0)
      {
        // Chain limit reached: cut the chain here.
        hashPrev[pos] = (short)0xffff;
        break;
      }
      pos = hashPrev[pos] & 0xffff;
    }
  }

  private boolean deflateLazy(boolean flush)
  {
    // Max repeat length: 258

    // Start a new block or continue the current one.
    int oldBestMatchLength = 0;
    // Keeps 260 bytes ahead of windowPos: a 258-byte match after the one-byte lookahead, and the 3
    // bytes hashed at its last position.
    int quickEnd = windowEnd - 257 - 3;
    matchLimit = 258;

    while (windowPos < quickEnd)
    {
      int hash = hash3(window[windowPos], window[windowPos + 1],
          window[windowPos + 2]);

      bestMatchLength = 0;
      if (hashHead[hash] != -1)
      {
        findLongestMatch(hash, 0);
      }

      boolean fullFlush = false;
      // Matches shorter than 3 bytes are never emitted.
      if (bestMatchLength > 2)
      {
        oldBestMatchLength = bestMatchLength;

        hash = hash3(window[windowPos + 1], window[windowPos + 2],
            window[windowPos + 3]);
        if (hashHead[hash] != -1)
        {
          findLongestMatch(hash, 1);
          // If the match one byte later is longer, the current byte is emitted as a literal and
          // the longer match is emitted next.
          if (oldBestMatchLength < bestMatchLength)
          {
            // We have a better match starting one byte later
            // Treat current byte as a literal.

            insertHash(window[windowPos], window[windowPos + 1],
               window[windowPos + 2], windowPos);
            // After this literal, bestMatchPos and bestMatchLength describe the match starting at
            // the new windowPos.
            fullFlush = blockEncoder.tallyLiteral(window[windowPos++] & 0xff);
          }
        }

        if (!fullFlush)
        {
          // Emit the match.
          insertHash(window[windowPos], window[windowPos + 1],
              window[windowPos + 2], windowPos);
          // The distance is always positive, because candidates come only from earlier positions.
          fullFlush = blockEncoder.tallyMatch(bestMatchLength, windowPos - bestMatchPos);

          int limit = windowPos + bestMatchLength;
          windowPos++;
          if (fullFlush)
          {
            // The block is full: skip the matched bytes without hashing them.
            windowPos = limit;
            return true;
          }

          // Every covered position is hashed, so later searches can find matches that start inside
          // this one.
          while (windowPos < limit)
          {
            hash = (window[windowPos] << 6)
                ^ (window[windowPos + 1] << 3) ^ window[windowPos + 2];
            hash &= 0x3fff;
            int oldLast = hashHead[hash];
            hashHead[hash] = (short)windowPos;
            hashPrev[windowPos] = (short)oldLast;
            windowPos++;
          }
          continue;
        }
      }
      else
      {
        // This is a literal
        hash = (window[windowPos] << 6) ^ (window[windowPos + 1] << 3)
            ^ window[windowPos + 2];
        hash &= 0x3fff;
        int oldLast = hashHead[hash];
        hashHead[hash] = (short)windowPos;
        hashPrev[windowPos] = (short)oldLast;
        fullFlush = blockEncoder.tallyLiteral(window[windowPos++] & 0xff);
      }

      if (fullFlush)
        return true;
    }

    // With flush true, the tail stays in the window until more input arrives or finishing begins.
    if (flush)
      return false;

    deflateFast();
    return true;
  }

  private void deflateFast()
  {
    // Max repeat length: 258
    // Start a new block or continue the current one.
    while (windowPos < windowEnd - 2)
    {
      int hash = hash3(window[windowPos], window[windowPos + 1],
               window[windowPos + 2]);

      boolean fullFlush = false;

      bestMatchLength = 0;
      if (hashHead[hash] != -1)
      {
        // The match length is capped to the bytes left in the window, e.g. 100 left gives
        // matchLimit 100.
        matchLimit = (windowEnd - windowPos < 258 ? windowEnd - windowPos : 258);
        findLongestMatch(hash, 0);
      }

      insertHash(window[windowPos], window[windowPos + 1],
           window[windowPos + 2], windowPos);

      if (bestMatchLength >= 3)
      {
        fullFlush = blockEncoder.tallyMatch(bestMatchLength,
            windowPos - bestMatchPos);
        int limit = windowPos + bestMatchLength;
        windowPos++;
        while (windowPos < limit)
        {
          // The last two bytes cannot start a 3-byte hash, so they are skipped.
          if (windowPos < windowEnd - 2)
          {
            insertHash(window[windowPos], window[windowPos + 1],
                window[windowPos + 2], windowPos);
          }
          windowPos++;
        }
      }
      else
      {
        // This is a literal
        fullFlush = blockEncoder.tallyLiteral(window[windowPos++] & 0xff);
      }

      if (fullFlush)
        return;
    }

    // The last bytes are too short for a match: emit them as literals.
    while (windowPos < windowEnd)
    {
      if (blockEncoder.tallyLiteral(window[windowPos++] & 0xff))
        return;
    }
  }

  private void fillWindow()
  {
    // If the new input would not fit, shift the window to the left.
    if (windowEnd + inputEnd - inputPos >= 65535 && windowPos > 32768)
    {
      // Keeps the most recent 32768 bytes before windowPos, so any match distance stays valid
      // after the shift.
      int k = windowPos - 32768;

      System.arraycopy(window, k, window, 0, windowEnd - k);
      slideWindow(k);

      // move the window positions k bytes down.
      windowPos -= k;
      windowEnd -= k;
    }
    int more = Math.min(65535 - windowEnd, inputEnd - inputPos);
    // Copies only what fits; any leftover input stays and is used on a later read.
    System.arraycopy(input, inputPos, window, windowEnd, more);
    windowEnd += more;
    inputPos += more;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws AuthException
  {
    // While encoded output is waiting, this only drains it.
    if (!outputBuffer.isEmpty())
      return readOutput(buffer, offset, length);

    if (inputPos < inputEnd)
      fillWindow();

    // Lazy matching needs 257 bytes ahead; otherwise the code falls through to the finish
    // handling.
    if (windowPos + 257 <= windowEnd)
    {
      // Ok there is enough future data to make lazy deflating sense.
      if (deflateLazy(true))
      {
        // We have a new block
        blockEncoder.flushBlock(outputBuffer, false);
        blockEncoder.reset();
        return readOutput(buffer, offset, length);
      }
    }

    // Finish states 1 and 3 flush the remaining window; 1 also writes the last block.
    if ((finishState == 3 || finishState == 1) && inputPos >= inputEnd)
    {
      deflateLazy(false);
      // If the block filled before the window was used up, that block is written now and the rest
      // waits for the next read.
      if (windowPos != windowEnd)
      {
        blockEncoder.flushBlock(outputBuffer, false);
        blockEncoder.reset();
        return readOutput(buffer, offset, length);
      }
      // finishState 1 marks the final block and moves to 2, where output is only drained. State 3
      // flushes and returns to 0.
      blockEncoder.flushBlock(outputBuffer, finishState == 1);
      blockEncoder.reset();
      if (finishState == 1)
      outputBuffer.finish();
      finishState = (finishState == 1 ? 2 : 0);
      return readOutput(buffer, offset, length);
    }
    else if (finishState == 2)
      return readOutput(buffer, offset, length);
    // Returns 0 when there is not enough data and no finish was requested.
    return 0;
  }
}
