package ZaltaFen;

import java.nio.charset.StandardCharsets;

public class TextCodec {
    /**
     * Decodes UTF-8 bytes; a leading byte order mark is skipped.
     */
    public static String decode(byte[] data) {
        int start = data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF ? 3 : 0;
        return new String(data, start, data.length - start, StandardCharsets.UTF_8);
    }
}
