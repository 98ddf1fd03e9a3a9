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
		return value == null;
	}

	/**
	 * Orders by value: null first, numbers by value, strings ignoring case when the options say so.
	 */
	public int compare(Node other, ParseOptions options)
	{
		return DataTypes.compare(getValue(), other.getValue(), options != null && options.isCaseInsensitive());
	}

	/**
	 * The TokenType.jc code of the value's kind.
	 */
	public int J()
	{
		Object v = getValue();
		TokenType.jc kind = v == null ? TokenType.jc.a : v instanceof Boolean ? TokenType.jc.b
				: v instanceof Number ? TokenType.jc.c : v instanceof CharSequence ? TokenType.jc.e
				: v instanceof Map ? TokenType.jc.f
				: v instanceof Collection || v.getClass().isArray() ? TokenType.jc.j : TokenType.jc.d;
		return kind.a();
	}
}
