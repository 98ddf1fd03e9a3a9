package ZaltaFen;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES EDE on one block through the JDK: encrypt with k1, decrypt with k2, encrypt with k3.
 */
class DesCipher {
    static void crypt(byte[] block, int[] k1, int[] k2, int[] k3) throws Exception {
        // The three 8-byte keys are laid out k1, k2, k3 to form the 24-byte DESede key.
        byte[] key = new byte[24];
        DesKeySchedule.keyBytes(k1, key, 0);
        DesKeySchedule.keyBytes(k2, key, 8);
        DesKeySchedule.keyBytes(k3, key, 16);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // Only the first 8 bytes are transformed, in place. NoPadding takes exactly one whole
        // block.
        c.doFinal(block, 0, 8, block);
    }
}
