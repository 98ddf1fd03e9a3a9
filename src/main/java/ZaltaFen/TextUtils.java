package ZaltaFen;

public class TextUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	public static byte[] getBytes(String s, String charset)
	{
		return s.getBytes(java.nio.charset.Charset.forName(charset));
	}

	public static String newString(byte[] b, String charset)
	{
		return new String(b, java.nio.charset.Charset.forName(charset));
	}

	public static String encodeBytes(byte[] b)
	{
		return ByteHelper.encode(b);
	}

	public static byte[] decodeBytes(String s)
	{
		return java.util.Base64.getDecoder().decode(s);
	}

	/** Base64 of the UTF-16 code units, so any char, even a lone surrogate, comes back. */
	public static String encodeString(String s)
	{
		byte[] b = new byte[2 * s.length()];
		for (int i = 0; i < s.length(); i++)
		{
			b[2 * i] = (byte) (s.charAt(i) >> 8);
			b[2 * i + 1] = (byte) s.charAt(i);
		}
		return encodeBytes(b);
	}

	public static String decodeString(String s)
	{
		byte[] b = decodeBytes(s);
		char[] c = new char[b.length / 2];
		for (int i = 0; i < c.length; i++)
		{
			c[i] = (char) ((b[2 * i] & 0xFF) << 8 | b[2 * i + 1] & 0xFF);
		}
		return new String(c);
	}
}
