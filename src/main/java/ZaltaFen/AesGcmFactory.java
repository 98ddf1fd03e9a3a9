/*
 * Sets up a SymmetricCipher with a 128-bit key, 64-bit block and IV, and a rounds count. It makes
 * random keys and IVs of those sizes, and hands key, IV, mode, padding, rounds and block size to a
 * new encrypt or decrypt engine on each init call.
 */
package ZaltaFen;

public class AesGcmFactory extends SymmetricCipher
{
	private int rounds = 0;

	public AesGcmFactory()
	{
		// Each range allows a single size, 128 bits for keys and 64 bits for blocks.
		keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		blockSizeRanges = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };

		rounds = 64;

		ivSize = 64;
		blockSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}
	
	@Override
	public void generateKey() throws InvalidParameterException
	{
		// keySize is in bits, so 128 / 8 gives 16 random bytes.
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateIv() throws InvalidParameterException
	{
		// ivSize 64 / 8 gives 8 random bytes.
		setIv(RandomBytes.next(ivSize / 8));
	}
	
	public void setRounds(int value)
	{
	    rounds = value;
	}

	@Override
	public CipherEngine initDecryptor(byte[] key, byte[] iv) throws InvalidParameterException
	{
		return new DecryptEngine(key, iv, mode, padding, rounds, blockSize);
	}

	@Override
	public CipherEngine initEncryptor(byte[] key, byte[] iv) throws InvalidParameterException
	{
		return new EncryptEngine(key, iv, mode, padding, rounds, blockSize);
	}
}
