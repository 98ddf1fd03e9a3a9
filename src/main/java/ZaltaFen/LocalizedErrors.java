package ZaltaFen;

import java.text.MessageFormat;

public class LocalizedErrors
{
	public static final String JAPANESE_LOCALE = "ja";
	
	/**
	 * Translates the text for the locale, then fills its {n} placeholders with the arguments.
	 */
	public static CatalogException create(MessageTranslator translator, String locale, String text, Object... args)
	{
		// Translation runs before formatting, so a translated text must keep the same {n}
		// placeholders.
		return new CatalogException(MessageFormat.format(translator.translate(locale, text), args));
	}
}
