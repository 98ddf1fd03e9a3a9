package ZaltaFen;

/**
 * Holds one 8-byte DES key for DesCipher, which hands it to the JDK's DES; the key bytes go into
 * the first two words of the schedule.
 */
class DesKeySchedule {
    static void expand(byte[] key, int off, int[] schedule) {
        for (int i = 0; i < 8; i++) {
            // Each byte is shifted into its word big-endian, so bytes 0-3 fill word 0 and bytes
            // 4-7 fill word 1. Four shifts push out whatever the word held before.
            schedule[i / 4] = schedule[i / 4] << 8 | (key[off + i] & 0xFF);
        }
    }

    static void keyBytes(int[] schedule, byte[] out, int off) {
        for (int i = 0; i < 8; i++) {
            // This reverses expand. The shift is 24 - 8*(i%4), because >>> binds looser than
            // minus.
            out[off + i] = (byte) (schedule[i / 4] >>> 24 - 8 * (i % 4));
        }
    }
}
