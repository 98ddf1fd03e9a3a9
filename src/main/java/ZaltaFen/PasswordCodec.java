/*
 * Encodes and decodes credential strings with SimpleCipher keyed by encodingString, combined with
 * TextUtils string encoding.
 */
package ZaltaFen;

class PasswordCodec extends CredentialCodec {
    private final String encodingString;

    public PasswordCodec(String encodingString) {
        this.encodingString = encodingString;
    }

    public static PasswordCodec create(String encodingString) throws Exception {
        return new PasswordCodec(encodingString);
    }

    @Override
    public String getCodecName() {
        return "PASSWORD";
    }

    @Override
    public String decode(String value) throws Exception {
        // Undoes encode in the opposite order: text decoding first, then the cipher.
        return SimpleCipher.apply(encodingString, TextUtils
                .decodeString(value));
    }

    @Override
    public String encode(String value) throws Exception {
        return TextUtils.encodeString(SimpleCipher.apply(encodingString, value));
    }

    @Override
    public void clear() {
    }
}
