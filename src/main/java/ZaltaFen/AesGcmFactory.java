package ZaltaFen;

public class AesGcmFactory extends CipherFactory
{
	private int tagLength = 0;

	public AesGcmFactory()
	{
		keySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		ivSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };

		tagLength = 64;

		ivBits = 64;
		blockBits = 64;
		keyBits = 128;
		cipherMode = 1;
		paddingMode = 1;
	}
	
	@Override
	public void generateKey() throws CryptoParameterException
	{
		setKey(RandomBytes.next(keyBits / 8));
	}

	@Override
	public void generateIv() throws CryptoParameterException
	{
		setIv(RandomBytes.next(ivBits / 8));
	}
	
	public void setTagLength(int value)
	{
	    tagLength = value;
	}

	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoParameterException
	{
		return new DecryptEngine(key, iv, cipherMode, paddingMode, tagLength, blockBits);
	}

	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoParameterException
	{
		return new EncryptEngine(key, iv, cipherMode, paddingMode, tagLength, blockBits);
	}
}
