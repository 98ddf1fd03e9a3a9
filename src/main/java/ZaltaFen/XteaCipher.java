package ZaltaFen;

public class XteaCipher extends AesGcmFactory {

	private static int bytesToInt(byte[] b, int off) {

		// Masking each shifted byte drops the sign extension of Java's signed bytes, so byte 0x80
		// turns into 0x80 and not 0xFFFFFF80.
		return ((b[off] << 24) & 0xFF000000) | ((b[off + 1] << 16) & 0xFF0000) | ((b[off + 2] << 8) & 0xFF00)
				| (b[off + 3] & 0xFF);

	}

	private static void intToBytes(int i, byte[] res, int off) {
		res[off] = (byte) (i >>> 24);
		res[off + 1] = (byte) (i >>> 16);
		res[off + 2] = (byte) (i >>> 8);
		res[off + 3] = (byte) i;
	}

	/**
	 * Convert the first 16 bytes of a byte array to four int key words.
	 * 
	 * @param from  - byte array to convert from
	 * @param to    - int array to convert to
	 */
	static void bytesToKeyWords(byte[] from, int[] to) {
		// Needs at least 16 bytes in from and 4 slots in to; the bytes are read big-endian.
		for (int i = 0, off = 0; i < 4; ++i, off += 4)
			to[i] = bytesToInt(from, off);
	}

	/**
	 * Encrypt 8-byte block in place - modifies arguments as follows: data : [in]
	 * plain block / [out] output key : [in] encryption key rounds - [in] number of
	 * Feistel rounds
	 * 
	 */
	static void encrypt(byte[] data, int[] key, int rounds) {

		final int delta = 0x9E3779B9;

		int v0, v1, sum, n, key0, key1, key2, key3;

		// Initialize v0 and v1 from data
		n = 0;
		v0 = bytesToInt(data, n);
		n += 4;
		v1 = bytesToInt(data, n);

		sum = 0; // set up
		key0 = key[0];
		key1 = key[1];
		key2 = key[2];
		key3 = key[3]; // cache key
		// Each round adds delta to sum before mixing; all additions wrap modulo 2^32.
		for (int r = 0; r < rounds; ++r) {
			sum += delta; // a key schedule constant
			v0 += ((v1 << 4) + key0) ^ (v1 + sum) ^ ((v1 >>> 5) + key1); // cycle 1
			v1 += ((v0 << 4) + key2) ^ (v0 + sum) ^ ((v0 >>> 5) + key3); // cycle 2
		}

		intToBytes(v0, data, 0);
		intToBytes(v1, data, 4);
	}

	/**
	 * Decrypt 8-byte block in place - modifies arguments as follows: data : [in]
	 * encrypted block / [out] output key : [in] encryption key rounds : [in] number
	 * of Feistel rounds - must be the same as value used to encrypt the data
	 * 
	 */
	static void decrypt(byte[] data, int[] key, int rounds) {

		final int delta = 0x9E3779B9;

		int v0, v1, sum, n, key0, key1, key2, key3;

		// Initialize v0 and v1 from data
		n = 0;
		v0 = bytesToInt(data, n);
		n += 4;
		v1 = bytesToInt(data, n);

		// The starting sum must equal delta times rounds so the rounds run backwards; for 32
		// rounds this is the constant 0xC6EF3720, and the product wraps the same way for other
		// counts.
		sum = rounds == 32 ? 0xC6EF3720 : (delta * rounds); // a key schedule constant
		key0 = key[0];
		key1 = key[1];
		key2 = key[2];
		key3 = key[3]; // cache key
		for (int r = 0; r < rounds; ++r) {
			v1 -= ((v0 << 4) + key2) ^ (v0 + sum) ^ ((v0 >>> 5) + key3); // cycle 1
			v0 -= ((v1 << 4) + key0) ^ (v1 + sum) ^ ((v1 >>> 5) + key1); // cycle 2
			// Sum is lowered after each round, the reverse of the order used in encrypt.
			sum -= delta;
		}

		intToBytes(v0, data, 0);
		intToBytes(v1, data, 4);
	}

}
