/*
 * Expands a template by replacing each bracketed reference with the text a ValueFormatter gives
 * for that name against the context's current item; text outside references is kept as it is, and
 * null text yields null.
 */
package ZaltaFen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template text in which each [reference] is replaced by the formatted value of that attribute
 * of the current item.
 */
public class ParameterExpression
{
	/**
	 * Matches a non-empty bracket pair with no bracket inside, so "[]" stays literal and in
	 * "[[a]]" only the inner "[a]" is replaced.
	 */
	private static final Pattern REFERENCE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	private final String text;
	private final ExceptionContext context;

	public ParameterExpression(String text, ExceptionContext context)
	{
		this.text = text;
		this.context = context;
	}

	public String evaluate(EvaluationContext evaluationContext) throws CatalogException
	{
		if (text == null)
			return null;
		Matcher m = REFERENCE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find())
		{
			String value;
			try
			{
				value = new ValueFormatter(context, text).evaluate(evaluationContext, evaluationContext.item, true, m.group(1).trim(), 2);
			}
			catch (CatalogException e)
			{
				throw e;
			}
			catch (EvaluationException e)
			{
				// Evaluation errors leave as a CatalogException carrying the same message.
				throw new CatalogException(e.getMessage());
			}
			// Quoting keeps any $ or \ in the value literal rather than read as a group reference.
			m.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		m.appendTail(result);
		return result.toString();
	}

	@Override
	public String toString()
	{
		return text;
	}
}
