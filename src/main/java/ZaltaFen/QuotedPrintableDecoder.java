package ZaltaFen;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A quoted-printable decoder for data that comes in pieces: "=XX" gives one byte, "=" at the end
 * of a line is a soft break and is dropped, and an escape cut off at the end of a piece is finished
 * with the next one.
 */
public class QuotedPrintableDecoder {
    /** The escape read so far ("=", "=X" or "=\r"), or null. */
    private String escape = null;

    public byte[] decode(byte[] b, int off, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(len);
        for (int i = off; i < off + len; i++) {
            // The byte maps to a char 0..255, so writing it back gives the same byte.
            char c = (char) (b[i] & 0xff);
            if (escape == null) {
                if (c == '=') {
                    escape = "=";
                } else {
                    out.write(c);
                }
                continue;
            }
            String seq = escape + c;
            escape = null;
            if (seq.equals("=\r")) {
                // Kept, so a CRLF soft break split across two pieces is still dropped.
                escape = seq;
            } else if (seq.equals("=\n") || seq.equals("=\r\n")) {
                // soft line break
            } else if (seq.startsWith("=\r")) {
                // "=\r" not followed by "\n" is dropped, and the current character is read again
                // as ordinary input.
                i--;
            } else if (Character.digit(c, 16) < 0) {
                // not an escape: keep the text as it came
                out.writeBytes(seq.getBytes(StandardCharsets.ISO_8859_1));
            } else if (seq.length() == 2) {
                escape = seq;
            } else {
                // Example: "=3D" gives the byte 0x3D.
                out.write(Integer.parseInt(seq.substring(1), 16));
            }
        }
        return out.toByteArray();
    }
}
