/*
 * Builds an EncryptEngine from the same arguments, then sets its decrypting flag to true.
 */
package ZaltaFen;

class DecryptEngine extends EncryptEngine {
    DecryptEngine(byte[] key, byte[] iv, int mode, int padding, int rounds, int blockBits) {
        super(key, iv, mode, padding, rounds, blockBits);
        decrypting = true;
    }
}
