/*
 * Translates a fixed set of English error templates into Japanese when the locale is Japanese.
 * createError passes the shared instance to LocalizedErrors.create together with the locale,
 * template and parameters.
 */
package ZaltaFen;

import java.util.Hashtable;

public class JapaneseMessages implements MessageTranslator
{
	public static JapaneseMessages instance = new JapaneseMessages();
	
	private Hashtable<String, String> messages = null;
	
	protected JapaneseMessages()
	{
		// Keys are exact English templates; the Japanese text keeps the same {0}, {1} and {2}
		// placeholders so parameters fill in the same way.
		this.messages = new Hashtable<String, String>();
		
		this.messages.put("The field {0} is required to have a value in order to execute {1}.",
				"{1} を実行するには、フィールド {0} に値が設定されている必要があります。");
		this.messages.put("The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.",
				"操作{0}は、属性{1}のために以下のいずれかを必要とします。有効値:{2}");
		this.messages.put("The operation {0} expects a single value for the attribute {1}. More than one value was provided.",
				"操作{0}は、属性{1}のために1つのみの値を必要とします。1つ以上の値が指定されました。");
		this.messages.put("At least one attribute matching {0} is required to call the operation {1}.",
				"操作{1}を呼び出すには、{0}に一致する最低1つの属性が必要です。");
	}
	
	@Override
	public String translate(String sourceLocale, String sDefaultText)
	{
		// sourceLocale must be non-null, since equals is called on it.
		String sMessage = sDefaultText;
		if (sourceLocale.equals(LocalizedErrors.JAPANESE_LOCALE))
		{
			sMessage = this.messages.get(sDefaultText);
			// A template with no entry falls back to the English text.
			if (TextUtils.isEmpty(sMessage))
				sMessage = sDefaultText;
		}
		
		return sMessage;
	}
	
	public static CatalogException createError(String sourceLocale, String defaultText, Object... parameters)
	{
		return LocalizedErrors.create(instance, sourceLocale, defaultText, parameters);
	}
}
