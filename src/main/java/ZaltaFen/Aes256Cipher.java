/*
 * Encrypts and decrypts strings with one key and IV fixed per instance. fromKeyMaterial derives 48
 * bytes from a key string and builds the instance. Each encrypt or decrypt call loads that key and
 * IV into the single SymmetricCipher it holds, runs it, and converts between UTF-8 text and the
 * encoded byte form.
 */
package ZaltaFen;

class Aes256Cipher extends StringCipher
{
	private final byte[] key;
	private final byte[] iv;
	private final SymmetricCipher cipher;

	private Aes256Cipher(byte[] key, byte[] iv) throws Exception
	{
		// The cipher mode and padding are set once here; each call afterwards sets only key, IV
		// and input.
		this.cipher = new SymmetricCipher();

		this.cipher.setCipherMode(1);
		this.cipher.setPaddingMode(3);

		this.key = key;
		this.iv = iv;
	}

	// Splits 48 bytes of derived key material into a 32-byte key and a 16-byte IV.
	public static Aes256Cipher fromKeyMaterial(String sKeyMaterial) throws Exception
	{
		// Bytes 0 to 31 become the key and bytes 32 to 47 the IV.
		byte[] derived = StringCipher.deriveKeyBytes(sKeyMaterial, 48);

		byte[] key = new byte[32];
		byte[] iv = new byte[16];

		System.arraycopy(derived, 0, key, 0, 32);
		System.arraycopy(derived, 32, iv, 0, 16);

		return new Aes256Cipher(key, iv);
	}

	@Override
	public String getAlgorithm()
	{
		return "AES256";
	}
	
	@Override
	public void release()
	{
	}

	@Override
	public String encrypt(String sValue) throws Exception
	{
		byte[] arr = TextUtils.getBytes(sValue, "utf-8");

		// Key and IV are reloaded before every operation because the same cipher object serves
		// both encrypt and decrypt.
		this.cipher.setKey(this.key);
		this.cipher.setIv(this.iv);
		this.cipher.setInput(arr);
		this.cipher.encryptInput();

		return TextUtils.encodeBytes(this.cipher.getOutput());
	}

	@Override
	public String decrypt(String sValue) throws Exception
	{
		// Input must be in the encoded form that encrypt returns, not raw text.
		byte[] arr = TextUtils.decodeBytes(sValue);

		this.cipher.setKey(this.key);
		this.cipher.setIv(this.iv);
		this.cipher.setInput(arr);
		this.cipher.decryptInput();

		return TextUtils.newString(this.cipher.getOutput(), "utf-8");
	}
}
