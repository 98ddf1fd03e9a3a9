package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthTokenJobsTest {
	@TempDir
	static Path dir;
	static Process kdc;

	/** Starts a KDC for realm ZF.TEST on a free loopback port (src/test/resources/kdc.sh). */
	@BeforeAll
	static void startKdc() throws Exception {
		int port;
		try (DatagramSocket s = new DatagramSocket(0)) {
			port = s.getLocalPort();
		}
		String script = new File(AuthTokenJobsTest.class.getResource("/kdc.sh").toURI()).getPath();
		kdc = new ProcessBuilder("sh", script, dir.toString(), "" + port, "ZF.TEST").redirectErrorStream(true)
				.redirectOutput(dir.resolve("out").toFile()).start();
		Path log = dir.resolve("kdc.log");
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).contains("commencing")); i++) {
			assertTrue(kdc.isAlive(), () -> "KDC did not start: " + read("out"));
			Thread.sleep(100);
		}
		System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());
	}

	@AfterAll
	static void stopKdc() throws Exception {
		kdc.destroy();
		kdc.waitFor();
	}

	static String read(String name) {
		try {
			return Files.readString(dir.resolve(name));
		} catch (Exception e) {
			return e.toString();
		}
	}

	@Test
	void xoauth2StringIsBase64OnceAPriorityIsSet() {
		AuthHeaderBuilder b = new AuthHeaderBuilder();
		assertEquals("user=alice\u0001auth=Bearer tok\u0001\u0001", b.buildAuthString("alice", null, "tok"));
		assertEquals("user=bob\u0001auth=Bearer t\u0001\u0001", b.buildAuthString("bob", null, "Bearer t"));
		b.setPriority(0);
		assertEquals("dXNlcj1hbGljZQFhdXRoPUJlYXJlciB0b2sBAQ==", b.buildAuthString("alice", null, "tok"));
	}

	static PgpException spnegoError(String password, String kdcHost) {
		StringBuffer debug = new StringBuffer();
		PgpException e = assertThrows(PgpException.class, () -> SpnegoTokenGenerator.getSpnegoToken("localhost", "ZF.TEST",
				"alice", password, "HTTP", kdcHost, "ZF.TEST", false, debug));
		assertEquals(0, e.getCode());
		assertEquals("Cannot get SPNEGO/Kerberos authentication token.", e.getMessage());
		assertTrue(debug.toString().contains("Kerberos login failed"), debug::toString);
		return e;
	}

	@Test
	void spnegoTokenComesFromTheKdcNamedByTheArguments() {
		// A KDC host of its own (here one where no KDC runs) is used instead of the configuration file's.
		spnegoError("secret", "127.0.0.1");
		StringBuffer debug = new StringBuffer();
		byte[] token = SpnegoTokenGenerator.getSpnegoToken("localhost", "ZF.TEST", "alice", "secret", "HTTP", "", "ZF.TEST", false, debug);
		assertEquals(0x60, token[0]);
		assertTrue(HexUtil.toHex(token).contains("06062B0601050502"), "SPNEGO OID");
		assertTrue(read("kdc.log").contains("HTTP/localhost@ZF.TEST"), debug::toString);
	}

	@Test
	void spnegoFailsWithWrongPassword() {
		spnegoError("wrong", "");
	}
}
