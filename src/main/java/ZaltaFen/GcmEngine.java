package ZaltaFen;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM through the JDK. The JDK checks only full tags, so decryption runs GCM encryption twice:
 * over the ciphertext (the keystream gives the plaintext back) and over that plaintext (the tag).
 */
class GcmEngine {
    /** The tag size is in bits. */
    static void initState(AesGcmCipher.CipherState s, boolean encrypt, byte[] key, byte[] iv, byte[] aad, int tagSize) {
        try {
            s.macState = new MacState();
            s.macState.stream = start(key, iv, aad);
            // Only decryption gets the second cipher. It re-encrypts the recovered plaintext to
            // get the tag the sender computed.
            s.macState.check = encrypt ? null : start(key, iv, aad);
        } catch (GeneralSecurityException e) {
            // A bad key or IV length comes out as IllegalArgumentException carrying the JCE
            // message.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Bits to bytes: 96 gives 12. The JDK always makes a 16-byte tag, which finishTag cuts
        // down.
        s.tagLength = tagSize / 8;
        s.initialized = true;
    }

    private static Cipher start(byte[] key, byte[] iv, byte[] aad) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // Both ciphers are set up the same way in encrypt mode, so their keystreams match. The JDK
        // tag is always 128 bits here, whatever tagSize is.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        if (aad != null) {
            c.updateAAD(aad);
        }
        return c;
    }

    static void processBlocks(AesGcmCipher.CipherState s, byte[] in, int off, int len, byte[] out, int outOff) throws GeneralSecurityException {
        // When decrypting, out receives the plaintext.
        s.macState.stream.update(in, off, len, out, outOff);
        if (s.macState.check != null) {
            // This must follow the update above, because it reads the plaintext that update just
            // wrote to out.
            s.macState.check.update(out, outOff, len);
        }
    }

    /** Processes buf in place as the last data and writes the first tagOut.length bytes of the tag. */
    static void finishTag(AesGcmCipher.CipherState s, byte[] buf, byte[] tagOut) throws GeneralSecurityException {
        byte[] r = s.macState.stream.doFinal(buf);
        // r holds the output for buf followed by the 16-byte tag; only the output goes back into
        // buf.
        System.arraycopy(r, 0, buf, 0, buf.length);
        if (s.macState.check != null) {
            r = s.macState.check.doFinal(buf);
        }
        // The tag is the last 16 bytes of r, cut to its first tagOut.length bytes, for example 12
        // of 16.
        System.arraycopy(r, r.length - 16, tagOut, 0, tagOut.length);
    }
}
