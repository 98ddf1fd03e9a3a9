/*
 * Returns n bytes from one shared SecureRandom, freshly filled on each call.
 */
package ZaltaFen;

import java.security.SecureRandom;

public class RandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] next(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
