package ZaltaFen;

/**
 * TEA block transform. The round count is in Feistel rounds, two to a TEA cycle, so 64 gives the
 * standard 32 cycles.
 */
class EncryptEngine extends BlockCipherBase {
    private final int[] k = new int[4];
    private final int cycles;

    EncryptEngine(byte[] key, byte[] iv, int mode, int padding, int rounds, int blockBits) {
        super(iv, 8, 8, mode, padding, blockBits);
        XteaCipher.bytesToKeyWords(key, k);
        // An odd round count loses its last half cycle: 63 gives 31 cycles, and 64 gives 32.
        cycles = rounds / 2;
        ready = true;
        active = true;
    }

    @Override
    protected void transform() {
        if (decrypting) {
            XteaCipher.decrypt(block, k, cycles);
        } else {
            XteaCipher.encrypt(block, k, cycles);
        }
    }
}
