/*
 * Checks the library's symmetric ciphers against outside references. AES and triple DES output is
 * compared with the JDK's own Cipher in CBC without padding, and the AEAD and stream engines are
 * checked against fixed hex vectors and then decrypted back. The AEAD tests also alter or replace
 * the tag and expect an AuthException with code 2001. Further tests cover key, block, round and
 * tag size checks, engines that generate their own key and IV when created without them, and
 * string round trips through Aes256Cipher and PasswordCodec.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherJobsTest {
	private static final HexFormat HEX = HexFormat.of();

	private static byte[] hex(String s) {
		return HEX.parseHex(s);
	}

	/**
	 * Builds n consecutive byte values starting at from, wrapping past 255; seq(0xC0, 16) gives C0
	 * through CF hex.
	 */
	private static byte[] seq(int from, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) (from + i);
		return b;
	}

	/**
	 * Reference encryption in CBC without padding, so data must already be whole blocks, which is
	 * why callers pass 32 bytes to AES and 16 bytes to DESede.
	 */
	private static byte[] jdk(String alg, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(alg + "/CBC/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	@Test
	void aes256StringsRoundTripOnAFreshInstance() throws Exception {
		String enc = Aes256Cipher.fromKeyMaterial("secret").encrypt("héllo");
		assertNotEquals("héllo", enc);
		// A new instance built from the same key material must decrypt; a different key material
		// yields some other string rather than an exception.
		assertEquals("héllo", Aes256Cipher.fromKeyMaterial("secret").decrypt(enc));
		assertNotEquals("héllo", Aes256Cipher.fromKeyMaterial("other").decrypt(enc));
	}

	@Test
	void aesCbcMatchesTheJdkBothWays() throws Exception {
		byte[] key = seq(1, 16), iv = seq(40, 16), pt = seq(7, 32);
		SymmetricCipher c = new SymmetricCipher();
		// These two settings must give output equal to the JDK's AES/CBC/NoPadding result for the
		// same key and IV.
		c.setCipherMode(1);
		c.setPaddingMode(1);
		c.setKey(key);
		c.setIv(iv);
		c.setInput(pt);
		c.encryptInput();
		byte[] ct = c.getOutput();
		assertArrayEquals(jdk("AES", key, iv, pt), ct);
		// Key and IV stay set on the instance, so decrypting needs only new input.
		c.setInput(ct);
		c.decryptInput();
		assertArrayEquals(pt, c.getOutput());
		// Zero padding fills the last block and comes off again.
		c.setPaddingMode(3);
		c.setInput(seq(1, 5));
		c.encryptInput();
		// Five input bytes come out as one full 16-byte block.
		assertEquals(16, c.getOutput().length);
		c.setInput(c.getOutput());
		c.decryptInput();
		assertArrayEquals(seq(1, 5), c.getOutput());
	}

	@Test
	void aesGcmNistCase2() throws Exception {
		// An all-zero 16-byte key and 12-byte IV with empty associated data, encrypting one zero
		// block.
		byte[] key = new byte[16], iv = new byte[12];
		AesGcmCipher gcm = new AesGcmCipher();
		AeadCipher enc = gcm.createEncryptor(key, iv, new byte[0]);
		byte[] ct = enc.doFinal(new byte[16], 0, 16);
		assertEquals("0388dace60b6a392f328c2b971b2fe78", HEX.formatHex(ct));
		// The tag is 12 bytes here, the same default length checked later for a generated
		// encryptor.
		assertEquals("ab6e47d42cec13bdf53a67b2", HEX.formatHex(enc.getTag()));
		assertArrayEquals(new byte[16], gcm.createDecryptor(key, iv, new byte[0], enc.getTag()).doFinal(ct, 0, 16));
		byte[] bad = enc.getTag().clone();
		// Flipping one tag bit, and in the next case cutting the tag to 8 bytes, must both fail
		// authentication with the same code.
		bad[3] ^= 1;
		AuthException e = assertThrows(AuthException.class,
				() -> gcm.createDecryptor(key, iv, new byte[0], bad).doFinal(ct, 0, 16));
		assertEquals(2001, e.getCode());
		AuthException s = assertThrows(AuthException.class,
				() -> gcm.createDecryptor(key, iv, new byte[0], Arrays.copyOf(bad, 8)).doFinal(ct, 0, 16));
		assertEquals(2001, s.getCode());
	}

	@Test
	void aesCcmRfc3610Packet1() throws Exception {
		byte[] key = seq(0xC0, 16), nonce = hex("00000003020100a0a1a2a3a4a5"), aad = seq(0, 8), pt = seq(8, 23);
		CipherFactory f = new CipherFactory();
		// Tag size is given in bits: 64 bits makes the 8-byte tag checked below.
		f.setTagSize(64);
		AeadCipher enc = f.createEncryptor(key, nonce, aad);
		byte[] ct = enc.doFinal(pt, 0, pt.length);
		assertEquals("588c979a61c663d2f066d0c2c0f989806d5f6b61dac384", HEX.formatHex(ct));
		assertEquals("17e8d12cfdf926e0", HEX.formatHex(enc.getTag()));
		assertArrayEquals(pt, f.createDecryptor(key, nonce, aad, enc.getTag()).doFinal(ct, 0, ct.length));
		AuthException e = assertThrows(AuthException.class,
				() -> f.createDecryptor(key, nonce, aad, new byte[8]).doFinal(ct, 0, ct.length));
		assertEquals(2001, e.getCode());
		// Part of the ciphertext fed before the final call.
		AeadEngineBase part = (AeadEngineBase) f.createDecryptor(key, nonce, aad, enc.getTag());
		// The first 10 bytes go in with a null output buffer, yet doFinal on the other 13 returns
		// all 23 plaintext bytes, so the early part is kept and released only by the final call.
		part.processData(ct, 0, 10, null, 0);
		assertArrayEquals(pt, part.doFinal(ct, 10, ct.length - 10));
		// Default 128-bit tag, no associated data.
		CipherFactory d = new CipherFactory();
		// Null associated data is accepted, and without setTagSize the tag is 16 bytes.
		AeadCipher e2 = d.createEncryptor(new byte[32], new byte[11], null);
		assertEquals("b0bd318018", HEX.formatHex(e2.doFinal("hello".getBytes(), 0, 5)));
		assertEquals("5b283abef61ca8a7412d6ba55bd8e5da", HEX.formatHex(e2.getTag()));
		assertThrows(InvalidParameterException.class, () -> d.setTagSize(12));
	}

	@Test
	void chaCha20Rfc8439() throws Exception {
		byte[] key = seq(0, 32), nonce = hex("000000000000004a00000000");
		byte[] pt = ("Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future,"
				+ " sunscreen would be it.").getBytes(StandardCharsets.US_ASCII);
		ChaChaEngine c = new ChaChaEngine();
		// Each init starts afresh, so one engine serves both directions and both round counts.
		byte[] ct = c.initEncryptor(key, nonce).doFinal(pt, 0, pt.length);
		assertEquals("6e2e359a2568f98041ba0728dd0d6981e97e7aec1d4360c20a27afccfd9fae0bf91b65c5524733ab8f593dabcd62b357"
				+ "1639d624e65152ab8f530c359f0861d807ca0dbf500d6a6156a38e088a22b65e52bc514d16ccf806818ce91ab7793736"
				+ "5af90bbf74a35be6b40b8eedf2785e42874d", HEX.formatHex(ct));
		assertArrayEquals(pt, c.initDecryptor(key, nonce).doFinal(ct, 0, ct.length));
		// Eight rounds must give a different ciphertext; 12 is accepted, and 10 is refused with a
		// message listing the allowed counts.
		c.setRounds(8);
		byte[] ct8 = c.initEncryptor(key, nonce).doFinal(pt, 0, pt.length);
		assertFalse(Arrays.equals(ct, ct8));
		c.setRounds(12);
		InvalidParameterException e = assertThrows(InvalidParameterException.class, () -> c.setRounds(10));
		assertEquals("The number of rounds must be 8, 12, or 20.", e.getMessage());
	}

	@Test
	void teaVectorAndFactoryRoundTrip() throws Exception {
		int[] k = new int[4];
		byte[] b = new byte[8];
		// Sixteen zero key bytes become four key words, then one zero 8-byte block is encrypted in
		// place with 32 rounds.
		XteaCipher.bytesToKeyWords(new byte[16], k);
		XteaCipher.encrypt(b, k, 32);
		assertEquals("41ea3a0a94baa940", HEX.formatHex(b));
		AesGcmFactory f = new AesGcmFactory();
		// With an all-zero key and all-zero 8-byte IV, the factory's first block must equal the
		// bare block encryption above.
		assertArrayEquals(b, f.initEncryptor(new byte[16], new byte[8]).doFinal(new byte[8], 0, 8));
		byte[] key = seq(0, 16), iv = seq(9, 8), pt = seq(30, 16);
		byte[] ct = f.initEncryptor(key, iv).doFinal(pt, 0, 16);
		assertArrayEquals(pt, f.initDecryptor(key, iv).doFinal(ct, 0, 16));
	}

	@Test
	void tripleDesMatchesTheJdk() throws Exception {
		byte[] k24 = hex("0123456789abcdef23456789abcdef01456789abcdef0123"), iv = seq(3, 8), pt = seq(50, 16);
		assertArrayEquals(jdk("DESede", k24, iv, pt), new MultiKeyCipherEngine(k24, iv, 1, 1, 64).doFinal(pt, 0, 16));
		// k3 is the 16-byte key with its first 8 bytes appended: copyOf pads to 24 with zeros,
		// then arraycopy overwrites bytes 16 to 23, so a 16-byte key must act as K1 K2 K1.
		byte[] k16 = Arrays.copyOf(k24, 16), k3 = Arrays.copyOf(k16, 24);
		System.arraycopy(k16, 0, k3, 16, 8);
		assertArrayEquals(jdk("DESede", k3, iv, pt), new MultiKeyCipherEngine(k16, iv, 1, 1, 64).doFinal(pt, 0, 16));
	}

	@Test
	void sizesAreCheckedAndMissingKeysGenerated() throws Exception {
		ChaChaEngine c = new ChaChaEngine();
		// 16- and 32-byte keys pass and 24 does not; of the block sizes tried, only 512 is
		// accepted.
		c.setKey(new byte[16]);
		c.setKey(new byte[32]);
		assertEquals("Key size is not valid for this algorithm.",
				assertThrows(InvalidParameterException.class, () -> c.setKey(new byte[24])).getMessage());
		assertEquals("Block size is not valid for this algorithm.",
				assertThrows(InvalidParameterException.class, () -> c.setBlockSize(256)).getMessage());
		c.setBlockSize(512);
		// Without arguments the engines generate their own key and IV; output stays the input
		// length.
		AeadCipher e = (AeadCipher) new AesGcmCipher().createEncryptor();
		assertEquals(3, e.doFinal(new byte[3], 0, 3).length);
		assertEquals(12, e.getTag().length);
		assertEquals(5, new ChaChaEngine().createEncryptor().doFinal(new byte[5], 0, 5).length);
		AesGcmCipher g = new AesGcmCipher();
		g.generateIv();
		assertEquals(12, g.iv.length);
		// A range not ended by whole steps, and one with a zero step, whose two ends are valid.
		SymmetricCipher s = new SymmetricCipher();
		// Sizes are in bits. A 32-byte key is 256 bits, the end of the zero-step range, and
		// passes; 24 bytes is 192 bits, which is in neither range, and is refused.
		s.keySizeRanges = new KeySizeRange[] { new KeySizeRange(40, 100, 50), new KeySizeRange(128, 256, 0) };
		// The timeout fails the test instead of hanging if stepping through a range never reaches
		// its end.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			s.setKey(new byte[32]);
			assertThrows(InvalidParameterException.class, () -> s.setKey(new byte[24]));
		});
	}

	@Test
	void passwordCodecRoundTrips() throws Exception {
		PasswordCodec p = PasswordCodec.create("k3y");
		assertEquals("PASSWORD", p.getCodecName());
		// A lone high surrogate must come back unchanged after encode and decode.
		String enc = p.encode("p@ss\uD800");
		assertNotEquals("p@ss\uD800", enc);
		assertEquals("p@ss\uD800", p.decode(enc));
		// An empty key still gives a working codec.
		PasswordCodec empty = PasswordCodec.create("");
		assertEquals("p@ss", empty.decode(empty.encode("p@ss")));
	}
}
