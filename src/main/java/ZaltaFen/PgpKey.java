package ZaltaFen;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * A public key packet (v3 or v4 body) with its key id, times and signature check. RSA and DSA
 * signatures are checked.
 */
public class PgpKey extends PgpPacket {
	/** PGP hash algorithm ids to JCA names. */
	private static final String[] HASHES = { null, "MD5", "SHA1", "RIPEMD160", null, null, null, null, "SHA256", "SHA384",
			"SHA512", "SHA224" };

	/**
	 * Bit 32 is set by verifySignature on a verified revocation.
	 */
	private int status;

	public PgpKey() {
		super(6);
	}

	@Override
	public void reset() {
		super.reset();
		status = 0;
	}

	/** 32 once a revocation signature of this key has been verified. */
	public int getStatus() {
		return status;
	}

	public int getCreationTime() {
		// The 4 bytes after the version byte; the int cast makes times after 2^31 negative.
		return (int) PgpUtil.readNumber(getBody(), 1, 4);
	}

	/** True when the key expires at or before time (unix seconds); only v3 keys carry a validity (in days). */
	public boolean isExpiredAt(long time) {
		// v3 keeps a 2-byte day count at 5, and 0 never expires. Example: created 1000 with 1 day
		// expires at 1000 + 86400 = 87400, so isExpiredAt(87400) is true.
		long days = getBody()[0] < 4 ? PgpUtil.readNumber(getBody(), 5, 2) : 0;
		return days > 0 && PgpUtil.readNumber(getBody(), 1, 4) + days * 86400 <= time;
	}

	/** The key as it is hashed: 0x99, a 2-byte length and the body. */
	public byte[] getEncoded() {
		return encode(this);
	}

	/** v4: the low 64 bits of the SHA-1 of getEncoded(); v3: the low 64 bits of the RSA modulus. */
	public byte[] getKeyId() {
		byte[] b;
		try {
			// v3: the RSA modulus MPI at 8, after version, time, validity and algorithm; taking
			// the last 8 bytes skips a sign byte of toByteArray.
			b = getBody()[0] < 4 ? readMpis(getBody(), 8, 1)[0].toByteArray() : MessageDigest.getInstance("SHA-1").digest(getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return ByteRanges.slice(b, b.length - 8, 8);
	}

	/**
	 * Checks a v3 or v4 signature made by this key over keyPacket (followed by this key for subkey
	 * binding and subkey revocation). A valid key or subkey revocation marks the key revoked.
	 */
	public boolean verifySignature(PgpPacket sig, PgpPacket keyPacket) {
		byte[] s = sig.getBody(), k = getBody();
		boolean v4 = s[0] == 4;
		// v4 has the type at 1 and the hash at 3; v3 has them at 2 and 16, after the 5-byte hashed
		// length field.
		int type = s[v4 ? 1 : 2] & 0xFF, hash = s[v4 ? 3 : 16] & 0xFF;
		// 6 bytes for version, type, key algorithm, hash algorithm and the 2-byte length, plus the
		// hashed subpackets.
		int hashedEnd = v4 ? 6 + (int) PgpUtil.readNumber(s, 4, 2) : 7;
		// After the version and 4-byte time, plus 2 validity bytes in v3.
		int algo = k[k[0] < 4 ? 7 : 5];
		ByteBuffer data = new ByteBuffer();
		data.append(encode(keyPacket));
		// For 0x18 and 0x28 this key's encoding follows that of keyPacket.
		if (type == 0x18 || type == 0x28)
			data.append(getEncoded());
		if (v4) {
			// v4 trailer: the hashed part, 04 FF and its 4-byte length. Example: 10 subpacket
			// bytes give hashedEnd 16 and 04 FF 00 00 00 10.
			data.append(s, hashedEnd);
			data.append((byte) 4);
			data.append((byte) 0xFF);
			PgpUtil.writeNumber(data, hashedEnd, 4);
		} else {
			// v3 hashes the 5 bytes of type and creation time.
			data.append(ByteRanges.slice(s, 2, 5));
		}
		// After the hashed part: the unhashed area (v4), the 2 left bytes of the hash, the MPIs.
		int mpiAt = v4 ? hashedEnd + 4 + (int) PgpUtil.readNumber(s, hashedEnd, 2) : 19;
		try {
			PublicKey key;
			byte[] value;
			// An unknown id makes a name starting "null" and an id past the table throws; both end
			// in the catch and give false.
			String name = HASHES[hash];
			if (algo >= 1 && algo <= 3) {
				BigInteger[] m = readMpis(k, k[0] < 4 ? 8 : 6, 2);
				key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(m[0], m[1]));
				byte[] v = readMpis(s, mpiAt, 1)[0].toByteArray();
				// The signature is aligned to the modulus size: for a 2048-bit modulus a 255-byte
				// value gets one leading zero, and a 257-byte one loses its sign byte.
				value = new byte[(m[0].bitLength() + 7) / 8];
				int n = Math.min(v.length, value.length);
				System.arraycopy(v, v.length - n, value, value.length - n, n);
				name += "withRSA";
			} else if (algo == 17) {
				// The key MPIs are p, q, g, y, and the spec takes y, p, q, g.
				BigInteger[] m = readMpis(k, 6, 4);
				key = KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(m[3], m[0], m[1], m[2]));
				BigInteger[] rs = readMpis(s, mpiAt, 2);
				// r and s as a DER SEQUENCE of two INTEGERs, the form the JCA DSA check takes;
				// toByteArray gives the sign byte an INTEGER needs.
				ElementWriter w = new ElementWriter();
				w.write(rs[0].toByteArray(), 2);
				w.write(rs[1].toByteArray(), 2);
				w.wrap(0x30);
				value = w.toByteArray();
				name += "withDSA";
			} else {
				return false;
			}
			Signature verifier = Signature.getInstance(name);
			verifier.initVerify(key);
			verifier.update(data.getData(), 0, data.size());
			if (!verifier.verify(value))
				return false;
		} catch (GeneralSecurityException | RuntimeException e) {
			// Any failure gives false and leaves status unchanged.
			return false;
		}
		// Key revocation 0x20 and subkey revocation 0x28 set 32 only after the check passed.
		if (type == 0x20 || type == 0x28)
			status |= 32;
		return true;
	}

	private static byte[] encode(PgpPacket key) {
		ByteBuffer out = new ByteBuffer();
		out.append((byte) 0x99);
		PgpUtil.writeNumber(out, key.getLength(), 2);
		out.append(key.getData(), key.getLength());
		return out.getBytes();
	}

	/** Reads count MPIs (2-byte bit count, then the bytes) starting at off. */
	private static BigInteger[] readMpis(byte[] b, int off, int count) {
		BigInteger[] r = new BigInteger[count];
		for (int i = 0; i < count; i++) {
			// The bit count rounds up to bytes: 2047 bits take 256 bytes.
			int n = ((int) PgpUtil.readNumber(b, off, 2) + 7) / 8;
			r[i] = new BigInteger(1, ByteRanges.slice(b, off + 2, n));
			off += 2 + n;
		}
		return r;
	}
}
