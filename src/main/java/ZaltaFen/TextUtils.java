package ZaltaFen;

public class TextUtils extends StringUtil
{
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

	public static String ifEmpty(String s, String defaultValue)
	{
		return defaultIfEmpty(s, defaultValue);
	}

	public static boolean isTrue(String s, boolean defaultValue)
	{
		return toBoolean(s, defaultValue);
	}

	public static String toText(boolean b)
	{
		return fromBoolean(b);
	}

	public static boolean areEqual(String a, String b)
	{
		return isEqual(a, b);
	}

	public static boolean contains(String s, String part)
	{
		return contains(s, part, false);
	}

	public static String replace(String s, String target, String replacement)
	{
		return s == null ? null : s.replace(target, replacement);
	}

	public static String getMessage(Throwable e)
	{
		return messageOf(e);
	}

	/**
	 * The simple form of a name: each character other than a letter, digit or underscore becomes
	 * an underscore.
	 */
	public static String toSimpleName(String name)
	{
		return name.replaceAll("[^A-Za-z0-9_]", "_");
	}

	public static String uniqueName(java.util.Set<String> used, String name, boolean ignoreCase)
	{
		return uniqueName(used, name, ignoreCase, "_");
	}

	public static Iterable<String> keysOf(java.util.Map<?, ?> map)
	{
		java.util.ArrayList<String> keys = new java.util.ArrayList<String>();
		for (Object key : map.keySet())
			keys.add((String) key);
		return keys;
	}
}
