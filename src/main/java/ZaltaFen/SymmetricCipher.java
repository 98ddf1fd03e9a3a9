package ZaltaFen;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a cipher mode (1 = CBC) and a padding mode (1 = none, 3 = zeros), and a simple
 * input/output form: set the input, run encryptInput or decryptInput, read the output.
 */
public class SymmetricCipher extends AbstractCipher {
    protected int mode;
    protected int padding;
    private byte[] input;
    private byte[] output;

    public SymmetricCipher() {
        keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 256, 64) };
        blockSizeRanges = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
        keySize = 256;
        blockSize = 128;
        ivSize = 128;
    }

    public void setCipherMode(int mode) { this.mode = mode; }
    public void setPaddingMode(int padding) { this.padding = padding; }
    public void setInput(byte[] data) { input = data; }
    public byte[] getOutput() { return output; }

    public void encryptInput() throws Exception {
        output = createEncryptor().doFinal(input, 0, input.length);
    }

    public void decryptInput() throws Exception {
        output = createDecryptor().doFinal(input, 0, input.length);
    }

    @Override
    public void generateKey() throws InvalidParameterException {
        setKey(RandomBytes.next(keySize / 8));
    }

    @Override
    public void generateIv() throws InvalidParameterException {
        setIv(RandomBytes.next(blockSize / 8));
    }

    @Override
    public CipherEngine initEncryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        return new AesTransform(key, iv, mode, padding, false);
    }

    @Override
    public CipherEngine initDecryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        return new AesTransform(key, iv, mode, padding, true);
    }

    private static class AesTransform extends BlockCipherBase {
        private Cipher aes;

        AesTransform(byte[] key, byte[] iv, int mode, int padding, boolean decrypting) throws InvalidParameterException {
            super(iv, 16, 16, mode, padding, 128);
            try {
                aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(decrypting ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            } catch (java.security.GeneralSecurityException e) {
                throw new InvalidParameterException(e.getMessage());
            }
            this.decrypting = decrypting;
            ready = true;
            active = true;
        }

        @Override
        protected void transform() throws Exception {
            aes.doFinal(block, 0, block.length, block);
        }
    }
}
