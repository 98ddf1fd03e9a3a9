/*
 * Parses OpenPGP packets from byte arrays and from a stream, writes them back, builds packets from
 * header bytes and checks a recipient-fingerprint subpacket. The last test builds RSA keys and v4
 * signatures by hand with the JCA, hashing the key and the hashed area in the v4 layout. It then
 * checks how RevocableSubkey derives key ids, accepts or rejects revocation signatures and judges
 * expiry. Failures surface as AuthException codes that the tests compare.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PgpPacketJobsTest {
	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s.replace(" ", ""));
	}

	/**
	 * Parses every packet in the hex string into a fresh vector.
	 */
	static Vector<?> parse(String h) {
		Vector<Object> v = new Vector<>();
		byte[] b = hex(h);
		PgpPackets.parsePackets(v, b, b.length);
		return v;
	}

	static byte[] body(Vector<?> v, int i) {
		return ((PgpPacket) v.get(i)).getBody();
	}

	@Test
	void parsesOldAndPartialPacketsAndRejectsBadHeaders() {
		// An old-format literal packet whose body is 8 bytes long.
		PgpPacket p = (PgpPacket) parse("AC 08 62 00 00 00 00 00 68 69").get(0);
		assertTrue(p instanceof LiteralDataPacket && !p.isNewFormat());
		assertEquals(8, p.getBodySize());
		// A body sent in chunks comes back as one packet whose body has the chunk length removed.
		Vector<?> v = parse("CB E1 62 00 06 00 00 00 00 68 69");
		assertEquals(1, v.size());
		assertArrayEquals(hex("62 00 00 00 00 00 68 69"), body(v, 0));
		// When no length is given, the body runs to the end of the input.
		assertArrayEquals(hex("62 00 00 00 00 00"), body(parse("AF 62 00 00 00 00 00"), 0));
		// A byte that cannot start a packet gives code 105; the second header is refused with 107.
		assertEquals(105, assertThrows(AuthException.class, () -> parse("00")).getCode());
		assertEquals(107, assertThrows(AuthException.class, () -> parse("C0 00")).getCode());
	}

	@Test
	void streamReadsLiteralHeaderOnlyAndOtherPacketsWhole() {
		// The input holds a literal packet, a chunked marker packet and a truncated third packet.
		ByteReader r = new ByteReader(new ByteArrayInputStream(hex("AC 08 62 00 00 00 00 00 68 69 CA E1 50 47 01 50 CA 05 50")));
		Vector<Object> v = new Vector<>();
		// Only the literal packet's header fields are read, which leaves the data bytes h and i in
		// the reader for the caller.
		PgpPackets.parseStreamPackets(r, v);
		assertArrayEquals(hex("62 00 00 00 00 00"), body(v, 0));
		assertEquals('h', r.read());
		assertEquals('i', r.read());
		// Other packets are read whole, including every chunk.
		PgpPackets.parseStreamPackets(r, v);
		assertTrue(v.get(1) instanceof MarkerPacket);
		assertArrayEquals("PGP".getBytes(), body(v, 1));
		// The third packet states more body than remains, which gives 105.
		assertEquals(105, assertThrows(AuthException.class, () -> PgpPackets.parseStreamPackets(r, v)).getCode());
	}

	@Test
	void writesPacketsBackByteForByte() {
		// Covers the one-byte, old two-byte, new two-byte and five-byte length forms; each must be
		// written back in the same form.
		String in = "CA 03 50 47 50 A8 03 50 47 50 A9 01 2C" + "00".repeat(300) + "CA C0 6C" + "00".repeat(300)
				+ "CA FF 00 00 27 10" + "00".repeat(10000);
		ByteBuffer out = new ByteBuffer();
		PgpPackets.writePackets(parse(in), out);
		assertArrayEquals(hex(in), out.getBytes());
		out.clear();
		// A chunked packet is written back with a single definite length.
		PgpPackets.writePackets(parse("CB E1 62 00 06 00 00 00 00 68 69"), out);
		assertArrayEquals(hex("CB 08 62 00 00 00 00 00 68 69"), out.getBytes());
	}

	@Test
	void createsPacketsForHeaderBytes() {
		// The header byte alone chooses the packet class and the format flag.
		PgpPacket n = PgpPackets.createPacket((byte) 0xC2), o = PgpPackets.createPacket((byte) 0x88);
		assertTrue(n instanceof SignaturePacket && n.isNewFormat());
		assertTrue(o instanceof SignaturePacket && !o.isNewFormat());
		assertEquals(15, PgpPackets.createPacket((byte) 0xCF).getTag());
		// An unknown tag yields null.
		assertNull(PgpPackets.createPacket((byte) 0xD6));
	}

	@Test
	void recipientFingerprintSubpacketParsesWritesAndDescribes() {
		String fp = "0102030405060708090A0B0C0D0E0F1011121314";
		byte[] b = hex("04" + fp);
		RecipientFingerprintPacket p = new RecipientFingerprintPacket(true);
		// The body is a version byte followed by the fingerprint; getLength counts only the 20
		// fingerprint bytes.
		p.setBody(b, b.length);
		assertEquals(20, p.getLength());
		String text = p.toString();
		assertTrue(text.contains("Version: 4") && text.contains("Intended Recipient Fingerprint: " + fp), text);
		ByteBuffer out = new ByteBuffer();
		// write puts a two-byte subpacket header before the version byte and the fingerprint.
		p.write(out);
		assertArrayEquals(hex("16 A3 04" + fp), out.getBytes());
		String fp5 = fp + "15161718191A1B1C1D1E1F20";
		RecipientFingerprintPacket v5 = new RecipientFingerprintPacket(false);
		// A version 5 body carries a 32-byte fingerprint, 33 bytes with the version.
		v5.setBody(hex("05" + fp5), 33);
		assertTrue(v5.toString().contains("Version: 5\r\n\t\t\tIntended Recipient Fingerprint: " + fp5));
		// With a body length of 0 there is no version byte to read, and getLength fails with 105.
		p.setBody(b, 0);
		assertEquals(105, assertThrows(AuthException.class, p::getLength).getCode());
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts)
			o.writeBytes(p);
		return o.toByteArray();
	}

	/**
	 * Writes an OpenPGP MPI: a two-byte big-endian bit count, then the magnitude without the
	 * leading zero sign byte that BigInteger may add.
	 */
	static byte[] mpi(BigInteger x) {
		byte[] b = x.toByteArray();
		int bits = x.bitLength();
		return cat(new byte[] { (byte) (bits >> 8), (byte) bits }, Arrays.copyOfRange(b, b[0] == 0 ? 1 : 0, b.length));
	}

	static PgpKey key(byte[] body) {
		PgpKey k = new PublicKeyPacket();
		k.setBody(body, body.length);
		return k;
	}

	/** A v4 signature by kp over the key body: creation time hashed, issuer unhashed. */
	static PgpPacket sig(KeyPair kp, byte[] keyBody, byte[] issuer) throws Exception {
		// The hashed area as it appears in the packet; its 12-byte length goes into the trailer
		// signed below.
		byte[] hashed = { 4, 0x20, 1, 8, 0, 6, 5, 2, 0, 0, 0, 1 };
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(kp.getPrivate());
		// Signs 0x99, a two-byte key length whose high byte is written as 0, the key body, the
		// hashed area and the trailer; a key body must stay under 256 bytes, which a 1024-bit key
		// does.
		s.update(cat(new byte[] { (byte) 0x99, 0, (byte) keyBody.length }, keyBody, hashed, new byte[] { 4, -1, 0, 0, 0, 12 }));
		// The unhashed area holds only the 8-byte issuer; two zero bytes and the signature MPI
		// follow.
		byte[] b = cat(hashed, new byte[] { 0, 10, 9, 16 }, issuer, new byte[2], mpi(new BigInteger(1, s.sign())));
		PgpPacket p = new SignaturePacket();
		p.setBody(b, b.length);
		return p;
	}

	@Test
	void subkeyIsRevokedOnlyByItsOwnValidSignatureAndExpires() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair(), other = g.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		byte[] mpis = cat(mpi(pub.getModulus()), mpi(pub.getPublicExponent()));
		byte[] v4 = cat(new byte[] { 4, 0, 0, 0, 1, 1 }, mpis);
		// The v4 key id is the last 8 bytes of the SHA-1 digest over the framed key.
		byte[] id = Arrays.copyOfRange(MessageDigest.getInstance("SHA-1").digest(cat(new byte[] { (byte) 0x99, 0, (byte) v4.length }, v4)), 12, 20);
		RevocableSubkey r = new RevocableSubkey();
		r.setKeys(key(v4), key(v4));
		assertEquals(HexFormat.of().withUpperCase().formatHex(id), r.getKeyIdHex());
		// A non-matching issuer is skipped without checking the signature.
		r.checkRevocation(sig(other, v4, new byte[8]));
		assertFalse(r.isRevoked());
		// A matching issuer with a bad signature throws 119.
		assertEquals(119, assertThrows(AuthException.class, () -> r.checkRevocation(sig(other, v4, id))).getCode());
		r.checkRevocation(sig(kp, v4, id));
		assertTrue(r.isRevoked());
		// Once the key is revoked, later signatures no longer throw, and the v4 key is not expired
		// even at Long.MAX_VALUE.
		r.checkRevocation(sig(other, v4, id));
		assertFalse(r.isExpiredAt(Long.MAX_VALUE));

		// A v3 key valid for one day from second 1; its id is the low 64 bits of the modulus.
		byte[] v3 = cat(new byte[] { 3, 0, 0, 0, 1, 0, 1, 1 }, mpis);
		byte[] n = pub.getModulus().toByteArray();
		byte[] id3 = Arrays.copyOfRange(n, n.length - 8, n.length);
		RevocableSubkey e = new RevocableSubkey();
		e.setKeys(key(v3), key(v3));
		assertEquals(HexFormat.of().withUpperCase().formatHex(id3), e.getKeyIdHex());
		// Created at second 1 with one day of validity, the key is expired from 1 + 86400 = 86401
		// onward.
		assertFalse(e.isExpiredAt(86400));
		assertTrue(e.isExpiredAt(86401));
		// Unlike the v4 case, a wrong signer with a matching issuer neither throws nor revokes
		// here.
		e.checkRevocation(sig(other, v3, id3));
		assertFalse(e.isRevoked());
	}
}
