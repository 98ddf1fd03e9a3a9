package ZaltaFen;

import java.util.Collection;
import java.util.Map;

/**
 * A node of a parsed structure that carries a value.
 */
public class Node
{
	protected Object value;

	public Node()
	{
	}

	public Node(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public boolean isEmpty()
	{
		// Only a null value counts as empty; an empty string or list does not.
		return value == null;
	}

	/**
	 * Orders by value: null first, numbers by value, strings ignoring case when the options say so.
	 */
	public int compare(Node other, ParseOptions options)
	{
		// Null options compare with case.
		return DataTypes.compare(getValue(), other.getValue(), options != null && options.isCaseInsensitive());
	}

	/**
	 * The TokenType.Kind code of the value's kind.
	 */
	public int getValueKind()
	{
		Object v = getValue();
		// The tests run in order and the first match wins. Collections and arrays share kind j,
		// and any other object gets d.
		TokenType.Kind kind = v == null ? TokenType.Kind.a : v instanceof Boolean ? TokenType.Kind.b
				: v instanceof Number ? TokenType.Kind.c : v instanceof CharSequence ? TokenType.Kind.e
				: v instanceof Map ? TokenType.Kind.f
				: v instanceof Collection || v.getClass().isArray() ? TokenType.Kind.j : TokenType.Kind.d;
		return kind.code();
	}
}
