package ZaltaFen;

/**
 * Gives the text of a message for a locale; the default text is the key.
 */
public interface MessageTranslator
{
	/**
	 * A translator with no text for the locale returns defaultText.
	 */
	String translate(String locale, String defaultText);
}
