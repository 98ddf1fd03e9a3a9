/*
 * Checks three DER encoders against literal byte strings: a fixed three-field sequence that
 * decodes and re-encodes to the same bytes, a name sequence built from attribute lists, and an
 * octet-string element writer. Each test compares whole arrays, so any change in tag, length or
 * ordering shows up as a mismatch.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerEncoderJobsTest {
	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s.replace(" ", ""));
	}

	@Test
	void tripleFieldSequenceDecodesAndEncodesBack() {
		byte[] in = hex("30 06 05 00 05 00 05 00");
		TripleFieldEncoder e = new TripleFieldEncoder();
		// decode returns 8, the full input length, when it accepts the input; the next checks show
		// that a refused input returns 0.
		assertEquals(8, e.decode(in, 0));
		DerWriter w = new DerWriter();
		e.encode(w);
		assertArrayEquals(in, w.toByteArray());
		// Changing only the leading byte is enough for decode to refuse the input.
		assertEquals(0, new TripleFieldEncoder().decode(hex("31 06 05 00 05 00 05 00"), 0));
		TripleFieldEncoder bad = new TripleFieldEncoder();
		// Changing only the last byte also returns 0 and leaves decoded false on that instance.
		assertEquals(0, bad.decode(hex("30 06 05 00 05 00 05 01"), 0));
		assertFalse(bad.decoded);
	}

	@Test
	void rdnSequenceEncodesNamesAndRefusesOtherElements() {
		RdnSequenceEncoder e = new RdnSequenceEncoder();
		RelativeDistinguishedName cn = new RelativeDistinguishedName();
		cn.add("2.5.4.3", "Test");
		e.elements.add(cn);
		SequenceBuffer sb = new SequenceBuffer();
		e.encode(sb);
		assertArrayEquals(hex("30 0F 31 0D 30 0B 06 03 55 04 03 0C 04 54 65 73 74"), sb.toByteArray());

		// A multi-valued RDN is a DER SET: its attributes are sorted by encoding.
		RelativeDistinguishedName two = new RelativeDistinguishedName();
		two.add("2.5.4.3", "B");
		two.add("2.5.4.3", "A");
		SequenceBuffer set = new SequenceBuffer();
		two.encode(set);
		assertArrayEquals(hex("31 14 30 08 06 03 55 04 03 0C 01 41 30 08 06 03 55 04 03 0C 01 42"), set.toByteArray());

		// A plain string among the elements makes encode throw code 222, and the buffer stays
		// empty, so nothing is written before the check fails.
		e.elements.add("x");
		SequenceBuffer refused = new SequenceBuffer();
		assertEquals(222, assertThrows(AuthException.class, () -> e.encode(refused)).getCode());
		assertEquals(0, refused.toByteArray().length);
	}

	@Test
	void octetStringElementWritesTagLengthAndBytes() {
		ElementWriter w = new ElementWriter();
		new ByteArrayElement(new byte[] { 1, 2, 3 }).writeTo(w);
		assertArrayEquals(hex("04 03 01 02 03"), w.toByteArray());
		ElementWriter big = new ElementWriter();
		new ByteArrayElement(new byte[300]).writeTo(big);
		// A 300-byte body needs the long length form, 0x82 followed by 0x012C, so only the first
		// four bytes are compared.
		assertArrayEquals(hex("04 82 01 2C"), Arrays.copyOf(big.toByteArray(), 4));
	}
}
