package ZaltaFen;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CCM (RFC 3610, NIST SP 800-38C) in place: a CBC-MAC over the flags block, the associated
 * data and the plaintext, and CTR encryption; the tag is the MAC encrypted with counter block 0.
 */
class AeadProcessor {
    static void process(CipherFactory.CipherParams p, byte[] buf, int off, int len, boolean encrypt) throws Exception {
        int m = p.macLength, q = 15 - p.nonce.length;
        // CCM allows even tags of 4 to 16 bytes and a length field of 2 to 8 bytes, so nonces of 7
        // to 13 bytes.
        if (m < 4 || m > 16 || m % 2 != 0 || q < 2 || q > 8) {
            throw new InvalidParameterException("Tag or nonce size is not valid for CCM.");
        }
        SecretKeySpec key = new SecretKeySpec(p.key, "AES");
        byte[] a = p.associatedData == null ? SharedConstants.EMPTY_BYTES : p.associatedData;
        byte[] ctr = new byte[16];
        // The counter block's flags hold only q - 1; the counter bytes start at zero.
        ctr[0] = (byte) (q - 1);
        System.arraycopy(p.nonce, 0, ctr, 1, p.nonce.length);
        // Counter block 0 runs over 16 zero bytes, which gives S0 for the tag.
        byte[] x = new byte[16 + len];
        System.arraycopy(buf, off, x, 16, len);
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ctr));
        byte[] y = c.doFinal(x);
        // Decryption recovers the plaintext first, because the MAC below runs over plaintext.
        // Encryption waits, so the MAC reads buf before it is overwritten.
        if (!encrypt) {
            System.arraycopy(y, 16, buf, off, len);
        }

        // The AAD takes a 2-byte length prefix and is zero-padded to whole blocks: 20 bytes of AAD
        // take (2 + 20 + 15) / 16 * 16 = 32.
        int h = a.length > 0 ? 2 : 0, ap = (h + a.length + 15) / 16 * 16;
        byte[] d = new byte[16 + ap + (len + 15) / 16 * 16];
        // Bit 6 marks AAD, bits 3-5 hold (m - 2) / 2, bits 0-2 hold q - 1. With AAD, m = 16 and q
        // = 3 this is 64 | 56 | 2 = 0x7A.
        d[0] = (byte) ((h > 0 ? 64 : 0) | (m - 2) / 2 << 3 | (q - 1));
        System.arraycopy(p.nonce, 0, d, 1, p.nonce.length);
        // The message length fills the last q bytes big-endian: 300 with q = 3 gives 00 01 2C.
        for (int i = 0, l = len; i < q; i++, l >>>= 8) {
            d[15 - i] = (byte) l;
        }
        if (h > 0) {
            // The AAD length is written in two bytes only.
            d[16] = (byte) (a.length >> 8);
            d[17] = (byte) a.length;
            System.arraycopy(a, 0, d, 18, a.length);
        }
        System.arraycopy(buf, off, d, 16 + ap, len);
        c = Cipher.getInstance("AES/CBC/NoPadding");
        // CBC with a zero IV over the formatted blocks; the last cipher block is the CBC-MAC.
        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        byte[] t = Arrays.copyOfRange(c.doFinal(d), d.length - 16, d.length);
        for (int i = 0; i < 16; i++) {
            // y's first 16 bytes are S0, the key stream of counter block 0.
            t[i] ^= y[i];
        }
        t = Arrays.copyOf(t, m);

        if (encrypt) {
            System.arraycopy(y, 16, buf, off, len);
            System.arraycopy(t, 0, p.mac, 0, m);
        } else if (!MessageDigest.isEqual(t, p.mac)) {
            throw new AuthException(2001, "Failed to decrypt: invalid cipher/tag.");
        }
    }
}
