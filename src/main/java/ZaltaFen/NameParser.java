/*
 * Reads a table name as name tokens separated by "." tokens. It then assigns the last three parts
 * to name, schema and catalog, counting from the end.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a dotted name: [catalog.][schema.]name.
 */
public class NameParser
{
	public static Item parseTableName(SqlParser parser, StatementContext context) throws Exception
	{
		List<String> parts = new ArrayList<String>();
		while (true)
		{
			SqlToken token = parser.next();
			// Each part must be a name token; otherwise the error quotes the token found, or the
			// end of the statement when nothing is left.
			if (!token.isName())
				throw parser.error(Messages.localize("Expected table name but found " + (token.isEnd() ? "the end of the statement" : token.getText()) + "."));
			parts.add(token.getText());
			// The loop goes on only when the next token is a dot, which is consumed at the
			// following line before the next part is read.
			if (!parser.peek().is("."))
				break;
			parser.next();
		}
		int n = parts.size();
		if (n > 3)
			throw parser.error(Messages.localize("Too many parts in the table name " + String.join(".", parts) + "."));
		// For example, a.b.c gives catalog a, schema b and name c; b.c gives no catalog; c alone
		// gives only the name.
		return Item.create(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
	}
}
