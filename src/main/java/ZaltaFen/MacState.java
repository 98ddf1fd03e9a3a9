package ZaltaFen;

import javax.crypto.Cipher;

/**
 * The JDK GCM ciphers behind a GCM state. {@code stream} makes the output; on decryption it runs
 * the keystream over the ciphertext, and {@code check} encrypts the recovered plaintext again to
 * get the tag.
 */
class MacState {
    Cipher stream;
    /**
     * Neither field has an initializer; the owner must set both before use.
     */
    Cipher check;
}
