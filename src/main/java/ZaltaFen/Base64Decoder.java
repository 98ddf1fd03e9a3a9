package ZaltaFen;

import java.io.ByteArrayOutputStream;

/**
 * A base64 decoder for data that comes in pieces: bytes outside the alphabet (line breaks) are
 * skipped and an unfinished group of characters is kept for the next piece.
 */
public class Base64Decoder {
    private int bits = 0;
    private int count = 0;

    public byte[] decode(byte[] b, int off, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(len * 3 / 4 + 3);
        for (int i = off; i < off + len; i++) {
            // Bytes are sign-extended, so any byte above 0x7F maps to -1 and is skipped.
            int c = b[i];
            int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= 'a' && c <= 'z' ? c - 'a' + 26
                    : c >= '0' && c <= '9' ? c - '0' + 52 : c == '+' ? 62 : c == '/' ? 63 : -1;
            if (c == '=') {
                // Padding ends the group: 2 characters hold 1 byte, 3 hold 2.
                if (count == 2) {
                    // Two characters hold 12 bits and the byte is the top 8. For "TQ==", T = 19
                    // and Q = 16 give 1232, and 1232 >> 4 = 77, an 'M'.
                    out.write(bits >> 4);
                } else if (count == 3) {
                    // Three characters hold 18 bits: the top 8, then the next 8.
                    out.write(bits >> 10);
                    out.write(bits >> 2);
                }
                // Padding after 0 or 1 characters writes nothing and only resets the group.
                bits = count = 0;
            } else if (v >= 0) {
                bits = bits << 6 | v;
                if (++count == 4) {
                    // write() keeps the low 8 bits, so the shifts pick out the three bytes of the
                    // 24.
                    out.write(bits >> 16);
                    out.write(bits >> 8);
                    out.write(bits);
                    bits = count = 0;
                }
            }
        }
        return out.toByteArray();
    }
}
