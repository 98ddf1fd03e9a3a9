/*
 * Builds encrypting and decrypting cipher objects that collect every input byte and process
 * everything in one call to AeadProcessor.process when doFinal runs. The factory fixes 128-bit
 * blocks and keys of 128 to 256 bits, and hands each cipher object the key, nonce, associated data
 * and current tag size. Each cipher object keeps these in its own CipherParams, where the tag
 * length in bytes is the tag size in bits divided by 8. The encryptor makes a new tag array at
 * doFinal, and the decryptor is given the expected tag when it is built.
 */
package ZaltaFen;

public class CipherFactory extends CipherFactoryBase
{
	public CipherFactory() throws InvalidParameterException
	{
		// Fixed 128-bit blocks, keys of 128 to 256 bits in steps of 64, and tags of 8 to 128
		// bits.
		this.blockSizeRanges = new KeySizeRange[]{new KeySizeRange(128, 128, 0)};
		this.keySizeRanges = new KeySizeRange[]{new KeySizeRange(128, 256, 64)};
		this.macSizes = new KeySizeRange[]{new KeySizeRange(8, 128, 8)};
		// The defaults are a 256-bit key and a 128-bit tag, so cipher objects created after
		// setTagSize(128) get a 16-byte MAC (128 / 8).
		this.keySize = 256;
		this.blockSize = 128;
		this.secureMode = 128;
		setTagSize(128);
	}

	@Override
	public AeadCipher createEncryptor(byte[] key, byte[] nonce, byte[] aad) throws InvalidParameterException
	{
		// The tag size is read when the object is created, so a later setTagSize change affects
		// only cipher objects created after it.
		return new Encryptor(key, nonce, aad, getTagSize(), secureMode);
	}

	@Override
	public AeadCipher createDecryptor(byte[] key, byte[] nonce, byte[] aad, byte[] tag) throws InvalidParameterException
	{
		return new Decryptor(key, nonce, aad, tag, getTagSize(), secureMode);
	}

	@Override
	public void generateKey() throws InvalidParameterException
	{
		// Draws keySize / 8 random bytes, which is 32 bytes with the default 256-bit key, and
		// stores them through setKey.
		this.setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateIv() throws InvalidParameterException
	{
		// Draws 11 random bytes for the IV, whatever the block size is.
		this.setIv(RandomBytes.next(11));
	}


	class CipherParams
	{
		public byte[] key = null;
		public byte[] nonce = null;
		public byte[] associatedData = null;
		public byte[] mac = null;
		/**
		 * Both constructors overwrite this placeholder with the tag size in bytes.
		 */
		public int macLength = 12;
	}


	class Encryptor extends BlockCipherBase implements AeadCipher
	{
		private EncodedBuffer buffer = new EncodedBuffer();
		private CipherParams params = new CipherParams();

		Encryptor(byte[] key, byte[] iv, byte[] aad, int macSize, int secureMode)
		{
			super(iv, 16, 16, 1, 1, secureMode);
			this.ready = true;
			this.active = true;
			this.bufferAll = true;

			params.nonce = iv;
			params.key = key;
			params.associatedData = aad;
			params.macLength = macSize / 8;
		}

		@Override
		public byte[] getTag()
		{
			return this.params.mac;
		}

		@Override
		public void setTag(byte[] tag)
		{
			this.params.mac = tag;
		}

		@Override
		protected void transform() throws Exception
		{
			
		}

		
		/**
		 * Buffers all the data until the final call.
		 */
		@Override
		protected void processData(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception
		{
			// Input is only collected here and nothing is written to output, so all the work
			// happens in doFinal.
			buffer.append(input, inOff, inLen);
		}
		
		
		/**
		 * Perform the encryption and return the result.
		 */
		@Override
		public byte[] doFinal(byte[] input, int inOff, int inLen) throws Exception
		{
			this.buffer.append(input, inOff, inLen);
			
			// doFinal passes a new array of macLength bytes to the processor each time, so getTag
			// after doFinal returns this array and not one given earlier through setTag.
			params.mac = new byte[params.macLength];

			AeadProcessor.process(params, buffer.getBuffer(), 0, buffer.length(), true);

			// The result is read from the same buffer that was handed to the processor, after the
			// call returns.
			return buffer.toByteArray();
		}
	}
	
	class Decryptor extends AeadEngineBase implements AeadCipher
	{
		private EncodedBuffer buffer = new EncodedBuffer();
		private CipherParams params = new CipherParams();

		Decryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag, int macSize, int secureMode)
		{
			super(iv, 16, 16, 1, 1, secureMode);
			this.ready = true;
			this.active = true;
			this.bufferAll = true;

			params.nonce = iv;
			params.key = key;
			params.associatedData = aad;
			params.macLength = macSize / 8;
			// The expected tag is stored up front, and setTag can replace it at any time before
			// doFinal reads params.
			params.mac = tag;
		}

		@Override
		public byte[] getTag()
		{
			return params.mac;
		}

		@Override
		public void setTag(byte[] tag)
		{
			params.mac = tag;
		}

		@Override
		protected void transform() throws Exception
		{

		}

		
		/**
		 * Buffers all the data until the final call.
		 */
		@Override
		protected void processData(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception
		{
			buffer.append(input, inOff, inLen);
		}
		
		
		/**
		 * Perform the decryption and return the result.
		 */
		@Override
		public byte[] doFinal(byte[] input, int inOff, int inLen) throws Exception
		{
			buffer.append(input, inOff, inLen);

			// This is the same call the encryptor makes, but with false, and with the caller's tag
			// left in params instead of a new array.
			AeadProcessor.process(params, buffer.getBuffer(), 0, buffer.length(), false);

			return buffer.toByteArray();
		}
	}

}
