package ZaltaFen;

/**
 * XORs each character with the key's characters in turn; applying it twice gives the text back.
 */
class SimpleCipher {
    static String apply(String key, String text) {
        // An empty key returns the text unchanged; otherwise i % 0 below would throw
        // ArithmeticException.
        if (key.isEmpty()) {
            return text;
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Example: with key "ab", index 2 uses 'a' again, because 2 % 2 = 0.
            c[i] ^= key.charAt(i % key.length());
        }
        return new String(c);
    }
}
