/*
 * Configures an AES-GCM cipher factory and builds encryptor and decryptor objects, each owning one
 * CipherState that GcmEngine reads and updates. The factory fixes the allowed key, block and tag
 * sizes, then passes its tag size and secureMode to every object it creates. Data goes through
 * processData into GcmEngine.processBlocks, and doFinal hands the last bytes to
 * GcmEngine.finishTag together with a tag buffer. The encryptor keeps the tag it produced; the
 * decryptor computes a tag and compares it with the one it was given, throwing AuthException on
 * any difference.
 */
package ZaltaFen;

public class AesGcmCipher extends CipherFactoryBase {
    public AesGcmCipher() throws InvalidParameterException {

        // The range 128 to 256 with step 64 allows 128, 192 and 256-bit keys.
        keySizeRanges = new KeySizeRange[]
        {
            new KeySizeRange(128, 256, 64)
        };

        blockSizeRanges = new KeySizeRange[]
        {
            new KeySizeRange(128, 128, 0)
        };

        // Tag sizes run from 8 to 128 in steps of 8.
        macSizes = new KeySizeRange[]
        {
            new KeySizeRange(8, 128, 8)
        };


        keySize = 256;
        blockSize = 128;
        secureMode = 128;

        // The default tag size of 96 lies inside the tag range declared above.
        setTagSize(96);
    }

    @Override
    public AeadCipher createEncryptor(byte[] key, byte[] iv, byte[] aad)
            throws InvalidParameterException {
        return new AesGcmEncryptor(key, iv, aad, getTagSize(), secureMode);
    }

    @Override
    public AeadCipher createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag)
            throws InvalidParameterException {
        return new AesGcmDecryptor(key, iv, aad, tag, getTagSize(), secureMode);
    }

    @Override
    public void generateKey() throws InvalidParameterException {
        // keySize is in bits, so the default 256 yields a 32-byte key.
        setKey(RandomBytes.next(keySize / 8));
    }

    @Override
    public void generateIv() throws InvalidParameterException {
        // A 12-byte (96-bit) IV, the length GCM uses directly to form its initial counter block.
        setIv(RandomBytes.next(12));
    }

    /**
     * Working state of one GCM stream: everything GcmEngine reads and writes between calls, from
     * the key material through the running hash and byte counts; each encryptor and decryptor
     * holds its own instance, so streams never share it.
     */
    class CipherState {
        public boolean initialized = false;
        public byte[] tag = null;
        /**
         * Tag length in bytes; 12 bytes equals the factory's default tag size of 96 bits.
         */
        public int tagLength = 12;

        public int[] encKey = null;
        public int[] decKey = null;
        public int rounds = 0;

        public byte[] iv = null;

        public byte[] hashSubkey = new byte[16];

        public MacState macState = null;

        public byte[] counter = new byte[24];
        public byte[] counterBlock = new byte[16];

        public byte[] ghashState = new byte[16];

        public byte[] aad = null;
        public byte[] plainBuffer = null;
        public byte[] cipherBuffer = null;

        public byte[] lastBlock = null;
        public byte[] j0 = new byte[16];

        public int position = 0;
        public long bytesIn = 0;
        public long bytesOut = 0;
    }

    class AesGcmEncryptor extends BlockCipherBase implements AeadCipher {
        private final CipherState state = new CipherState();
        private final byte[] key;

        AesGcmEncryptor(byte[] key, byte[] iv, byte[] aad, int tagSize,
                int secureMode) {
            super(iv, 16, 16, 1, 1, secureMode);

            ready = true;
            active = true;
            usesTag = true;
            this.key = key;

            // All key, IV and AAD setup happens here, so processData can be called as soon as
            // construction returns.
            GcmEngine.initState(state, true, key, iv, aad, tagSize);
        }

        @Override
        protected void transform() throws Exception {
        }

        @Override
        protected void processData(byte[] bufarr, int nStart, int nLen,
                byte[] bufarrEncoded, int nOutStart) throws Exception {
            GcmEngine.processBlocks(state, bufarr, nStart, nLen, bufarrEncoded, nOutStart);
        }

        @Override
        public byte[] doFinal(byte[] bufarr, int nStart, int nLen) throws Exception {
            // The output has exactly nLen bytes; the tag is kept in state.tag rather than
            // appended.
            byte[] bufarrEncoded = new byte[nLen];

            // A fresh tag array is made on each doFinal, sized from tagLength, so getTag returns
            // the tag of the last finished message.
            state.tag = new byte[state.tagLength];

            System.arraycopy(bufarr, nStart, bufarrEncoded, 0, nLen);

            // finishTag receives the copy, so the caller's input range is only read by arraycopy.
            GcmEngine.finishTag(state, bufarrEncoded, state.tag);

            return bufarrEncoded;
        }

        @Override
        public byte[] getTag() {
            return state.tag;
        }

        @Override
        public void setTag(byte[] tag) {
            // Tag for encryption is generated, so setting it is no-op.
        }
    }

    class AesGcmDecryptor extends AeadEngineBase implements AeadCipher {
        private final CipherState state = new CipherState();
        private final byte[] key;

        AesGcmDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag,
                int tagSize, int secureMode) {
            super(iv, 16, 16, 1, 1, secureMode);

            ready = true;
            active = true;
            usesTag = true;
            this.key = key;
            // The expected tag has to be in place before doFinal, given here or later through
            // setTag.
            state.tag = tag;

            GcmEngine.initState(state, false, key, iv, aad, tagSize);
        }

        /**
         * Restarts the stored key with a new IV and AAD; the third argument is ignored, and the
         * stored tag stays until setTag replaces it.
         */
        @Override
        public void reinitialize(byte[] iv, byte[] aad, byte[] unused, int tagSize)
                throws InvalidParameterException {
            GcmEngine.initState(state, false, key, iv, aad, tagSize);
        }

        @Override
        protected void transform() throws Exception {
        }

        @Override
        protected void processData(byte[] bufarr, int nStart, int nLen,
                byte[] bufarrEncoded, int nOutStart) throws Exception {
            GcmEngine.processBlocks(state, bufarr, nStart, nLen, bufarrEncoded, nOutStart);
        }

        @Override
        public byte[] doFinal(byte[] bufarr, int nStart, int nLen) throws Exception {
            String sErrorMessage = "Failed to decrypt: invalid cipher/tag.";

            // An empty expected tag is rejected unless the configured tag length is zero.
            if (state.tag.length <= 0 && state.tagLength != 0) {
                throw new AuthException("Tag must be specified.");
            }

            // A tag of the wrong length fails with the same code and message as a mismatching tag,
            // so callers see a single kind of failure.
            if (state.tagLength != state.tag.length) {
                throw new AuthException(2001,
                        sErrorMessage);
            }

            byte[] bufarrDecoded = new byte[nLen];
            // The computed tag has tagLength bytes, which the check above already matched to
            // state.tag.
            byte[] bufarrTag = new byte[state.tagLength];

            System.arraycopy(bufarr, nStart, bufarrDecoded, 0, nLen);

            GcmEngine.finishTag(state, bufarrDecoded, bufarrTag);

            // MessageDigest.isEqual does not stop at the first differing byte, so timing does not
            // show how much of the tag matched.
            if (!java.security.MessageDigest.isEqual(bufarrTag, state.tag)) {
                throw new AuthException(
                        2001, sErrorMessage);
            }

            // The decoded bytes are returned only after the tag matched.
            return bufarrDecoded;
        }


        @Override
        public byte[] getTag() {
            return state.tag;
        }

        @Override
        public void setTag(byte[] tag) {
            state.tag = tag;
        }
    }
}
