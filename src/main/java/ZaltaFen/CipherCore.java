/*
 * init fills a 16-word state once: four constant words, eight key words, the block counter and
 * three nonce words. Each process call then mixes a copy of that state, adds the state back, XORs
 * the 64 resulting bytes into the caller's block and steps the counter, so init must come first
 * and blocks are produced in order.
 */
package ZaltaFen;

import java.nio.charset.StandardCharsets;

/**
 * The ChaCha block function (RFC 8439): a 16- or 32-byte key, a 32-bit block counter and the
 * first 12 bytes of the IV as the nonce.
 */
class CipherCore {
    private final int[] state = new int[16];
    private int rounds;

    void init(byte[] key, byte[] iv, long counter, int rounds, int counterOffset) throws InvalidParameterException {
        if (key.length != 16 && key.length != 32) {
            throw new InvalidParameterException("Key size is not valid for this algorithm.");
        }
        // The constant text follows the key length, giving either "expand 16-byte k" or "expand
        // 32-byte k".
        byte[] c = ("expand " + key.length + "-byte k").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 4; i++) {
            state[i] = word(c, 4 * i);
            state[4 + i] = word(key, 4 * i);
            // A 16-byte key is used twice.
            state[8 + i] = word(key, key.length - 16 + 4 * i);
        }
        // The sum is cut to 32 bits: counter 1 with offset 0 gives word 1.
        state[12] = (int) (counter + counterOffset);
        for (int i = 0; i < 3; i++) {
            state[13 + i] = word(iv, 4 * i);
        }
        this.rounds = rounds;
    }

    /**
     * Little-endian; the top byte needs no mask because the shift by 24 drops its sign bits.
     */
    private static int word(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | b[off + 3] << 24;
    }

    /** XORs the next 64 keystream bytes into the block. */
    void process(byte[] block) {
        int[] x = state.clone();
        // Each pass does a column round and a diagonal round, so 20 rounds take 10 passes and an
        // odd count is rounded up.
        for (int i = 0; i < rounds; i += 2) {
            mix(x, 0, 4, 8, 12);
            mix(x, 1, 5, 9, 13);
            mix(x, 2, 6, 10, 14);
            mix(x, 3, 7, 11, 15);
            mix(x, 0, 5, 10, 15);
            mix(x, 1, 6, 11, 12);
            mix(x, 2, 7, 8, 13);
            mix(x, 3, 4, 9, 14);
        }
        for (int i = 0; i < 64; i++) {
            // The block must hold at least 64 bytes.
            block[i] ^= (byte) ((x[i / 4] + state[i / 4]) >>> 8 * (i % 4));
        }
        // The counter wraps within int after 2^32 blocks.
        state[12]++;
    }

    /**
     * One quarter round on four words of the working copy.
     */
    private static void mix(int[] x, int a, int b, int c, int d) {
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
    }
}
