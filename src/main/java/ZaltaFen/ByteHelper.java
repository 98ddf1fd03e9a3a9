package ZaltaFen;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text and byte conversions; text is UTF-8 and encoding is base64.
 */
public class ByteHelper {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static byte[] toBytes(String s) {
		// A null string throws; isNullOrEmpty is the check that tolerates null.
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String toText(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	public static String decodeText(byte[] b) {
		return toText(b);
	}

	/** The base64 text of the bytes. */
	public static String encode(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	/** The base64 form of the bytes, broken into MIME lines when lineBreaks is set. */
	public static byte[] encode(byte[] b, boolean lineBreaks) {
		// MIME lines are at most 76 characters, separated by CRLF.
		return (lineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(b);
	}
}
