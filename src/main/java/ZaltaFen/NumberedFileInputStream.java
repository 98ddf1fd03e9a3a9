/*
 * Presents one file, or a numbered run of files, as a single InputStream. When the path holds a
 * run of '?' after its first character, the run is replaced with a zero-padded counter, and
 * reading moves on to the next numbered file once the current one reports no available bytes. The
 * first file must exist; later, the first numbered file that fails to open ends the sequence and
 * reads return -1.
 */
package ZaltaFen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class NumberedFileInputStream extends InputStream {

    private InputStream stream;
    /**
     * Kept unchanged so every open call substitutes the counter into the original pattern.
     */
    private String pathTemplate = "";
    private boolean hasPattern = false;
    private int fileIndex = 0;

    public NumberedFileInputStream(String path) throws AuthException {
        this.pathTemplate = path;
        open(path);
    }

    private void open(String path) throws AuthException {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            throw new AuthException(304,
                    "Error closing file \"" + path + "\".");
        }

        // A '?' at position 0 gives indexOf 0, which does not start a pattern.
        if (path.indexOf("?") > 0) {
            hasPattern = true;

            int index = path.indexOf("?");
            int length = 0;

            for (int i = index;
                    i < path.length() && path.charAt(i) == '?';
                    i++) {
                length++;
            }

            String filenum = Integer.toString(fileIndex);

            // Pads to the run length without truncating: "data???.bin" with index 7 opens
            // data007.bin, while a "??" run with index 100 gives 100.
            while (length > filenum.length()) {
                filenum = "0" + filenum;
            }

            path = path.substring(0, index) + filenum
                    + path.substring(index + length);

            fileIndex++;
        }

        boolean isValid = new File(path).exists();

        // After the increment fileIndex is 1 for the first numbered file and stays 0 without a
        // pattern, so only the first file must exist.
        if (fileIndex <= 1
                && !isValid) {
            throw new AuthException(4,
                    "File \"" + path + "\" does not exist.");
        }

        try {
            stream = new BufferedInputStream(new FileInputStream(path));
        } catch (IOException e) {
            // A later numbered file that cannot be opened ends the sequence: stream is cleared,
            // pattern reading stops and the counter drops back to the number of files actually
            // opened.
            if (fileIndex > 1) {
                stream = null;
                hasPattern = false;
                fileIndex--;
            } else {
                throw new AuthException(4,
                        "Cannot open file \"" + path + "\" for reading.");
            }
        }
    }

    @Override
    public int read() throws IOException {
        // Checking available first lets a read at the end of one file continue in the next.
        if (hasPattern && available() == 0) {
            open(pathTemplate);
        }
        return (stream == null ? -1 : stream.read());
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > b.length || len < 0 ||
                   off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        // Bytes are read one at a time through read(), so a single call can span the boundary
        // between two numbered files.
        int c = read();
        if (c == -1) {
            return -1;
        }
        b[off] = (byte) c;

        int i = 1;
        try {
            for (; i < len; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                if (b != null) {
                    b[off + i] = (byte) c;
                }
            }
        } catch (IOException ee) {
        }
        // Returns the count read; an IOException after the first byte ends the loop and that
        // partial count is returned.
        return i;
    }

    @Override
    public long skip(long n) throws IOException {
        // skip, mark, reset and markSupported act on the current file only.
        return stream.skip(n);
    }

    @Override
    public int available() throws IOException {
        if (hasPattern && stream.available() == 0) {
            open(pathTemplate);
        }
        return (stream == null ? 0 : stream.available());
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    /**
     * Number of numbered files opened so far, e.g. 2 after data000 and data001 opened and data002
     * was missing; 0 without a pattern.
     */
    public int getFileIndex() {
        return fileIndex;
    }
}
