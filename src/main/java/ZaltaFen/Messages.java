package ZaltaFen;

import java.util.Locale;

public class Messages
{
	/** The text in the language of the default locale, where a translation is known. */
	public static String localize(String text)
	{
		// The language comes from the JVM default locale, for example "ja" for Japanese.
		return JapaneseMessages.instance.translate(Locale.getDefault().getLanguage(), text);
	}
}
