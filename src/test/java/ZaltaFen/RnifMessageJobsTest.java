/*
 * Checks that RnifSettings hands back what its setters and its name-based config options were
 * given, refuses bad values with numbered AuthException codes, and that AttachmentMessage passes
 * option reads, writes and setters on to the RnifSettings it holds. The settings helper at the end
 * reads that private field by reflection, so tests can inspect it directly. Options are read with
 * config("Name") and written with config("Name=value"). Names are matched without regard to case.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RnifMessageJobsTest {
	@Test
	void rnifSettingsGiveBackWhatWasSet() throws Exception {
		RnifSettings r = new RnifSettings(null);
		r.setKeyStorePath("ks.p12");
		// An empty key store path does not replace the one set just before, since the read below
		// still gives "ks.p12".
		r.setKeyStorePath("");
		r.setKeyAlias("ka");
		r.setKeyPassword("kp");
		r.setTrustStorePath("ts.jks");
		r.setTrustAlias("ta");
		r.setCertificatePassword("cp");
		r.setRecipientId("rid");
		r.setSecurityEnabled(true);
		r.setOutputDirectory("out");
		Certificate c = new Certificate("c.pem", null);
		r.setCertificate(c);
		// The output directory comes back with a trailing backslash ("out" reads as "out\"), and
		// isSigned reflects setSecurityEnabled(true).
		assertEquals(List.of("ks.p12", "ka", "kp", "ts.jks", "ta", "cp", "rid", "true", "out\\", "[c.pem]"),
				List.of(r.getKeyStorePath(), r.getKeyAlias(), r.getKeyPassword(), r.getTrustStorePath(),
						r.getTrustAlias(), r.getCertificatePassword(), r.getRecipientId(), "" + r.isSigned(),
						r.getOutputDirectory(), "[" + ((Certificate) r.getCertificates().get(0)).getFileName() + "]"));
		assertEquals("sha-256", r.getDigestAlgorithm());

		assertEquals("false", r.config("PrependMessageWithCRLF"));
		// A write in config returns an empty string; the value "TRUE" reads back lowercased as
		// "true".
		assertEquals("", r.config("prependmessagewithcrlf=TRUE"));
		assertEquals("true", r.config("PrependMessageWithCRLF"));

		// The RNIF version picks the payload source and is checked when read.
		r.setRnifVersion(0);
		assertEquals("", r.getEncodedPayload());
		r.setRnifVersion(2);
		assertEquals(3004, assertThrows(AuthException.class, r::getPlainPayload).getCode());
	}

	@Test
	void rnifSettingsRefuseBadValues() throws Exception {
		RnifSettings r = new RnifSettings(null);
		// Only types up to 2 are taken; 3 fails with code 3004, the same code as the RNIF version
		// check above.
		AuthException e = assertThrows(AuthException.class, () -> r.setEncryptionType(3));
		assertEquals(3004, e.getCode());
		r.setEncryptionType(2);
		// A certificate built without a private key is refused as a signing key with code 10223,
		// while one holding an EC private key is taken.
		assertEquals(10223, assertThrows(AuthException.class,
				() -> r.setSigningKey(new Certificate("pub.cer", null))).getCode());
		r.setSigningKey(new Certificate("key.p12",
				KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate()));
		assertThrows(AuthException.class, () -> r.config("NoSuchOption"));
	}

	@Test
	void messageOptionsAreReadAndWrittenByName() throws Exception {
		AttachmentMessage m = new AttachmentMessage(null, null);
		assertEquals("200", m.config("HTTPStatusCode"));
		m.config("HTTPStatusCode=404");
		assertEquals("404", m.config("httpstatuscode"));
		m.config("AttachmentOutputPath=out/");
		assertEquals("out/", m.config("AttachmentOutputPath"));
		m.config("ContentIdWithBrackets=true");
		assertEquals("true", m.config("ContentIdWithBrackets"));
		m.config("SignatureAlgorithm=SHA384");
		assertEquals("sha-384", m.config("SignatureAlgorithm"));
		assertEquals("", m.config("MessageDigest"));

		assertEquals("[]", m.config("TransferredHeaders"));
		// The header block ends at the first blank line, so "C: body" is not a header; the folded
		// line "\tmore" is joined to "B: 2" with its CRLF dropped.
		m.setHeaderLines("A: 1\r\nB: 2\r\n\tmore\r\n\r\nC: body");
		// Writing TransferredHeaders returns an empty string and does not replace the lines set
		// above, as the read that follows shows.
		assertEquals("", m.config("TransferredHeaders=x"));
		assertEquals("[A: 1, B: 2\tmore]", m.config("TransferredHeaders"));
		m.writeData("Hello".getBytes());
		// TransferredData reads back the written bytes as Base64, "Hello" giving "SGVsbG8=".
		assertEquals("SGVsbG8=", m.config("TransferredData"));

		// Options whose value is kept in the settings read back what was written.
		for (String name : new String[] { "IncludePrologueAndDTD", "GlobalProcessCode", "TransactionCode",
				"FromPartnerClassificationCode", "ToPartnerClassificationCode", "TransactionId" }) {
			m.config(name + "=true");
			assertEquals("true", m.config(name), name);
		}
		settings(m).setCertificate(new Certificate("cert.pem", null));
		// The indexed option gives the file name of the certificate at that position in the
		// settings.
		assertEquals("cert.pem", m.config("AttachmentFilename[0]"));
	}

	@Test
	void messageSettersReachTheSettingsTheyNameAndLogsReachTheReceiver() throws Exception {
		List<String> lines = new ArrayList<>();
		// The receiver joins level and text, so a log at level 2 with "sent" arrives as "2sent".
		AttachmentMessage m = new AttachmentMessage((LogReceiver) (level, text) -> lines.add(level + text), null);
		m.setKeyAlias("k1");
		m.setVerbose(true);
		RnifSettings s = settings(m);
		assertEquals("k1", s.getKeyAlias());
		assertTrue(s.isVerbose());
		assertEquals("true", m.config("RequireEncryption"));
		m.log(2, "sent");
		assertEquals(List.of("2sent"), lines);
	}

	/**
	 * Reads the private "settings" field of the message by reflection, so tests can check what its
	 * setters reached.
	 */
	static RnifSettings settings(AttachmentMessage m) throws Exception {
		Field f = AttachmentMessage.class.getDeclaredField("settings");
		f.setAccessible(true);
		return (RnifSettings) f.get(m);
	}
}
