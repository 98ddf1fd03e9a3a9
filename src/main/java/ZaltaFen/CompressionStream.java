package ZaltaFen;

/**
 * Base of a compressor: input is given with setInput, the subclass moves it through its window, and
 * the compressed bytes collect in outputBuffer until read drains them.
 * finishState: 0 running, 1 finish requested, 2 finished, 3 flush requested.
 */
abstract class CompressionStream
{
  byte[] input;
  int inputPos;
  int inputEnd;
  byte[] window;
  int windowPos;
  int windowEnd;
  int finishState;
  /**
   * Compressed bytes read out so far.
   */
  long totalRead;
  OutputBuffer outputBuffer;

  public void reset()
  {
    inputPos = inputEnd = 0;
    windowPos = windowEnd = 0;
    finishState = 0;
    totalRead = 0;
    // A fresh buffer drops any output not yet read.
    outputBuffer = new OutputBuffer();
  }

  public void setInput(byte[] buffer, int offset, int length)
  {
    // The array is held, not copied, so it must stay unchanged until needsInput is true.
    input = buffer;
    inputPos = offset;
    inputEnd = offset + length;
  }

  public boolean needsInput()
  {
    return inputPos >= inputEnd;
  }

  /**
   * No more input follows; read then compresses the rest and ends the stream.
   */
  public void finish()
  {
    finishState = 1;
  }

  public boolean isFinished()
  {
    // True only once all output has been read, not as soon as compression ends.
    return finishState == 2 && outputBuffer.isEmpty();
  }

  protected int readOutput(byte[] buffer, int offset, int length)
  {
    int n = outputBuffer.read(buffer, offset, length);
    // Counts only the bytes handed to the caller.
    totalRead += n;
    return n;
  }

  public abstract int read(byte[] buffer, int offset, int length) throws AuthException;
}
