/*
 * Decompresses an LZW stream with variable code width, writing each decoded string to the output
 * stream and reporting it to a listener. After checking a three-byte header, it reads codes
 * starting at 9 bits. The width grows, up to the header's maximum, as the string table fills, and
 * in block mode code 256 resets the table. Each new table entry is the previous string plus the
 * first byte of the current one.
 */
package ZaltaFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class LzwDecompressor
{
    private static int[] htab;
    private static int[] codetab;
    
    public static void decompress(final InputStream stream, final OutputStream out, final MimeDataListener listener, final long totalBytes) throws IOException {
        long bytesRead = 0L;
        // header: two magic bytes, then a flag byte holding block mode and the maximum code width
        int magicByte = stream.read();
        if (magicByte < 0) {
            throw new AuthException(102, "Unable to read magic number");
        }
        ++bytesRead;
        magicByte = (magicByte & 0xFF) << 8;
        final int secondMagicByte = stream.read();
        if (secondMagicByte < 0) {
            throw new AuthException(102, "Unable to read magic number");
        }
        magicByte += (secondMagicByte & 0xFF);
        if (magicByte != 8093) {
            throw new AuthException(102, "Invalid input magic number.");
        }
        ++bytesRead;
        final int compressionBits = stream.read();
        if (compressionBits < 0) {
            throw new AuthException(102, "Unable to read header");
        }
        ++bytesRead;
        // For example, a flag byte of 0x90 gives block mode with a 16-bit maximum; widths above 16
        // are rejected, and bits 0x20 and 0x40 must be clear.
        final boolean blockMode = (compressionBits & 0x80) > 0;
        final int maxBits = compressionBits & 0x1F;
        if (maxBits > 16) {
            throw new AuthException(102, "Data compressed with " + maxBits + " but can only handle 16.");
        }
        if ((compressionBits & 0x20) > 0) {
            throw new AuthException(102, "Header extension bit set");
        }
        if ((compressionBits & 0x40) > 0) {
            throw new AuthException(102, "Header bit 6 set");
        }
        int currentBits = 9;
        int currentMaxCode = 511;
        boolean keepGoing = true;
        byte[] oldEntry = null;
        byte[][] stringTable = new byte[1 << maxBits][];
        // Codes 0 to 255 are single bytes. Block mode also reserves 256 as the clear code, so new
        // entries start at 257.
        int currentFreePos = blockMode ? 257 : 256;
        final BitReader bis = new BitReader();
        while (keepGoing || bis.getBitCount() >= currentBits) {
            // When the next free code no longer fits the width, the reader is aligned and
            // compacted before widening by one bit; for example, width 9 with a maximum of 511
            // becomes width 10 with 1023.
            if (currentFreePos > currentMaxCode && currentBits < maxBits) {
                bis.alignTo(currentBits);
                bis.compact();
                ++currentBits;
                currentMaxCode = (1 + currentMaxCode) * 2 - 1;
            }
            // Input is fetched only while data remains. Once a read returns nothing, the loop
            // drains leftover bits and stops when fewer than a full code remain.
            if (keepGoing && bis.needsData(currentBits)) {
                final int bytesReadNow = bis.fill(stream);
                if (bytesReadNow > 0) {
                    bytesRead += bytesReadNow;
                }
                keepGoing = (bytesReadNow > 0);
            }
            if (!keepGoing && bis.getBitCount() < currentBits) {
                break;
            }
            final int code = bis.readBits(currentBits);
            if (blockMode && code == 256) {
                bis.alignTo(currentBits);
                bis.compact();
                stringTable = new byte[1 << maxBits][];
                currentFreePos = 257;
                currentBits = 9;
                currentMaxCode = 511;
                oldEntry = null;
            }
            else {
                byte[] entry;
                // A known code uses its table entry. An unknown code above 255 that follows
                // another code is the entry being defined right now, so it decodes to the previous
                // string plus that string's first byte. Anything else is taken as a literal byte.
                if (code > 255 && stringTable[code] != null && stringTable[code].length > 0) {
                    entry = stringTable[code];
                }
                else if (oldEntry != null && code > 255 && (stringTable[code] == null || stringTable[code].length == 0)) {
                    entry = appendByte(oldEntry, oldEntry[0]);
                }
                else {
                    entry = new byte[] { (byte)code };
                }
                if (listener != null) {
                    int iPercent = 0;
                    // Percent is bytes consumed so far over totalBytes; for example, 250 of 1000
                    // gives 25, and a totalBytes of 0 leaves it at 0.
                    if (totalBytes != 0L) {
                        iPercent = (int)(bytesRead * 100L / totalBytes);
                    }
                    listener.onContent(entry, "", bytesRead, iPercent);
                }
                if (out != null) {
                    out.write(entry);
                }
                // No entry is added after the first code of a run, nor once the table holds
                // 2^maxBits entries.
                if (oldEntry != null && currentFreePos < stringTable.length) {
                    stringTable[currentFreePos++] = appendByte(oldEntry, entry[0]);
                }
                oldEntry = entry;
            }
        }
    }
    
    private static byte[] appendByte(final byte[] arr, final byte b) {
        final byte[] result = new byte[arr.length + 1];
        for (int ii = 0; ii < arr.length; ++ii) {
            result[ii] = arr[ii];
        }
        result[arr.length] = b;
        return result;
    }
    
    static {
        LzwDecompressor.htab = new int[69019];
        LzwDecompressor.codetab = new int[69019];
    }
}
