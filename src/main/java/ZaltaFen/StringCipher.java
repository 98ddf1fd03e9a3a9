package ZaltaFen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encrypts and decrypts text values.
 */
public abstract class StringCipher {
    public abstract String getAlgorithm();
    public abstract void release();
    public abstract String encrypt(String value) throws Exception;
    public abstract String decrypt(String value) throws Exception;

    /**
     * n bytes of key material from a text: SHA-256 blocks, each over the block before it and the
     * text.
     */
    static byte[] deriveKeyBytes(String material, int n) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[n], d = SharedConstants.EMPTY_BYTES;
        for (int i = 0; i < n; i += d.length) {
            md.update(d);
            d = md.digest(material.getBytes(StandardCharsets.UTF_8));
            System.arraycopy(d, 0, out, i, Math.min(d.length, n - i));
        }
        return out;
    }
}
