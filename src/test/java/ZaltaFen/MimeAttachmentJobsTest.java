/*
 * Streams MIME part bodies through MimeAttachmentWriter in pieces and checks what lands on disk or
 * in the supplied output streams. Headers choose the transfer decoding and the file name, which
 * may come from Content-Disposition, from Content-Type when the part index is not 0, or from the
 * current time. A name listener sees each chosen name with generated, sanitized and renamed flags
 * and may refuse it. Each test gets a fresh temporary directory, so duplicate-name handling only
 * sees files written by the same test.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MimeAttachmentJobsTest {
	@TempDir
	Path dir;

	final List<String> told = new ArrayList<>();
	/**
	 * Records the name, the content type and the generated, sanitized and renamed flags as one
	 * string per attachment.
	 */
	final AttachmentNameListener listener = (name, type, generated, sanitized, renamed) ->
			told.add(name + "|" + type + "|" + generated + sanitized + renamed);

	/**
	 * Saves into the temporary directory with no output streams; part decides whether Content-Type
	 * may supply the name.
	 */
	MimeAttachmentWriter writer(String headers, AttachmentCallback callback, int part) {
		return new MimeAttachmentWriter(dir.toString(), headers, false, null, null, callback, null, part);
	}

	/**
	 * Feeds data in pieces of chunk bytes, so decoding has to carry state across writes; close
	 * flushes whatever remains.
	 */
	static void write(MimeAttachmentWriter w, byte[] data, int chunk) throws Exception {
		for (int i = 0; i < data.length; i += chunk)
			w.write(data, i, Math.min(chunk, data.length - i));
		w.close();
	}

	String read(String name) throws Exception {
		return Files.readString(dir.resolve(name), StandardCharsets.ISO_8859_1);
	}

	@Test
	void savesBase64AttachmentUnderItsNameThenAsDuplicate() throws Exception {
		String h = "Content-Type: application/edi-x12\r\nContent-Transfer-Encoding: BASE64\r\n"
				+ "Content-Disposition: attachment;\r\n filename=\"inv.x12\"";
		// The base64 body contains a line break and is fed three bytes at a time, yet still
		// decodes to Hello.
		write(writer(h, listener, 0), "SGVs\r\nbG8=".getBytes(), 3);
		// A second file with the same name gets -duplicate-1 before its extension, and the renamed
		// flag is set.
		write(writer(h, listener, 0), "SGk=".getBytes(), 10);
		assertEquals("Hello", read("inv.x12"));
		assertEquals("Hi", read("inv-duplicate-1.x12"));
		assertEquals(List.of("inv.x12|application/edi-x12|falsefalsefalse",
				"inv.x12|application/edi-x12|falsefalsetrue"), told);
	}

	@Test
	void quotedPrintableIsDecodedToTheGivenStreams() throws Exception {
		String h = "Content-Transfer-Encoding: quoted-printable";
		byte[] body = "a=3Db=\r\nc=\nd=zz".getBytes();
		for (int mode = 0; mode < 3; mode++) {
			ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
			// Mode 0 passes the body through undecoded; mode 1 decodes into out; mode 2 also sends
			// the decoded bytes to raw through setUseRawBytes.
			MimeAttachmentWriter w = new MimeAttachmentWriter("", h, mode > 0, raw, out, null, null, 0);
			w.setUseRawBytes(mode == 2);
			write(w, body, 100);
			// Soft line breaks with CRLF or a bare LF are removed and =3D becomes =, while the
			// malformed =zz is kept as written.
			String decoded = "a=bcd=zz";
			assertEquals(mode == 0 ? new String(body) : decoded, out.toString());
			assertEquals(mode == 2 ? decoded : new String(body), raw.toString());
		}
		// A full disk at the final flush is told to the caller.
		java.io.OutputStream full = new java.io.OutputStream() {
			public void write(int b) throws java.io.IOException { throw new java.io.IOException("No space left on device"); }
		};
		MimeAttachmentWriter w = new MimeAttachmentWriter("", h, false, null, full, null, null, 0);
		assertEquals("No space left on device", assertThrows(java.io.IOException.class, () -> write(w, body, 100)).getMessage());
	}

	@Test
	void unsafeNameIsCleanedAndARefusedNameLeavesNoFile() throws Exception {
		String h = "Content-Type: text/plain\r\nContent-Disposition: attachment; filename=\"..\\dir/a:b?.txt\"";
		write(writer(h, listener, 0), "x".getBytes(), 1);
		// Everything up to the last slash or backslash is dropped and the colon and question mark
		// are removed, leaving ab.txt with the sanitized flag set.
		assertEquals("x", read("ab.txt"));
		assertEquals("ab.txt|text/plain|falsetruefalse", told.get(0));

		AttachmentNameListener refuse = (n, t, g, s, r) -> { throw new AuthException(9, "no " + n); };
		// The listener runs inside the constructor, so its exception surfaces there and no file is
		// created.
		AuthException e = assertThrows(AuthException.class, () -> writer(h.replace("a:b", "c"), refuse, 0));
		assertEquals("no c.txt", e.getMessage());
		assertFalse(new File(dir.toFile(), "c.txt").exists());
	}

	@Test
	void nameComesFromContentTypeOrIsDatedWithTheTypesExtension() throws Exception {
		// With part 2 the name parameter of Content-Type is used.
		write(writer("Content-Type: application/xml; name=\"n.xml\"", listener, 2), "<a/>".getBytes(), 2);
		assertEquals("<a/>", read("n.xml"));
		// Part 0 does not look at Content-Type, so the name is made from the date.
		write(writer("Content-Type: application/EDIFACT; name=\"n.xml\"", listener, 0), "U".getBytes(), 2);
		File[] dated = dir.toFile().listFiles((d, n) -> n.endsWith(".edifact"));
		assertEquals(1, dated.length);
		// The generated name is the date and time down to milliseconds plus the lower-cased
		// subtype as extension, and the listener gets an empty name with generated set to true.
		assertTrue(dated[0].getName().matches("\\d{4}(-\\d\\d){5}-\\d{3}\\.edifact"), dated[0].getName());
		assertEquals(List.of("n.xml|application/xml; name=\"n.xml\"|falsefalsefalse",
				"|application/EDIFACT; name=\"n.xml\"|truefalsefalse"), told);
	}

	@Test
	void bodySplitOverManyWritesAndBuffersDecodesTheSame() throws Exception {
		byte[] data = new byte[150000];
		new Random(1).nextBytes(data);
		// The leading line break puts the 64 KiB buffer edge inside a group of four.
		byte[] b64 = ("\r\n" + Base64.getMimeEncoder().encodeToString(data)).getBytes();
		// 997-byte writes do not line up with the four-character groups, so the decoder must hold
		// partial groups between calls.
		write(writer("Content-Transfer-Encoding: base64\r\nContent-Disposition: a; filename=b.bin", null, 0), b64, 997);
		assertArrayEquals(data, Files.readAllBytes(dir.resolve("b.bin")));

		StringBuilder qp = new StringBuilder("x".repeat(65535));
		qp.append("=41=\r\n".repeat(3)).append("=42");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MimeAttachmentWriter w = new MimeAttachmentWriter("", "Content-Transfer-Encoding: quoted-printable",
				true, null, out, null, null, 0);
		// With 65534-byte writes, the escapes and soft breaks that follow the 65535 x characters
		// straddle write boundaries, yet they still decode to AAAB.
		write(w, qp.toString().getBytes(), 65534);
		assertEquals("x".repeat(65535) + "AAAB", out.toString());
	}
}
