package ZaltaFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lookups of the connection: properties, and the values kept in its cache.
 */
public class SchemaLookup
{
	/**
	 * The pairs of a "name=value;name=value" text.
	 */
	public static NameValue[] parseProperties(String text)
	{
		ArrayList<NameValue> list = new ArrayList<NameValue>();
		for (String pair : StringUtil.defaultIfEmpty(text, "").split(";"))
			if (pair.contains("="))
				list.add(new NameValue(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim()));
		return list.toArray(new NameValue[0]);
	}

	public static void put(Hashtable<String, Object> cache, String name, Object value)
	{
		cache.put(name, value);
	}

	public static Object get(Hashtable<String, Object> cache, String name)
	{
		return cache.get(name);
	}

	public static void copyProperties(DataSource target, DatabaseHandle source)
	{
		for (String name : ((ConnectionProperties) source).getPropertyNames())
			target.put(name, source.get(name));
	}

    public static boolean isBatchStatement(RequestContext statement) {
        for (ValueExpression value : statement.getValues().values()) {
            if (value instanceof SqlParameter) {
                return true;
            }
        }
        return false;
    }

    public static String operatorName(LogicalNode node) {
        return node.isAnd() ? "and" : "or";
    }

    /**
     * Resolves a comparison against the table: the left operand gets the column (found by name, or
     * by the value of the property prop) and its name, the right one the value text (the values
     * joined by commas for IN and NOT IN) and the list of values. Fails for an unknown column and
     * for a negated comparison, which has no form to send.
     */
    public static boolean resolveOperands(ComparisonNode node, Operand left, Operand right, TableSchema schema, ComparisonOperator op, String prop) {
        String name = node.getLeftOperand().getName();
        ParseContext column = null;
        for (ParseContext c : schema.getColumns()) {
            if (c.getName().equalsIgnoreCase(name) || name.equalsIgnoreCase(c.getProperty(prop))) {
                column = c;
                break;
            }
        }
        if (column == null || node.isNegated()) {
            return false;
        }
        left.column = column;
        left.value = column.getName();
        right.column = column;
        for (ValueExpression v : node.getValues()) {
            right.getValues().add(v.getString(null));
        }
        boolean list = op == ComparisonOperator.IN || op == ComparisonOperator.NOT_IN;
        right.value = list ? String.join(",", right.getValues()) : right.getValues().get(0);
        return true;
    }

    public static ParseContext findColumn(String name, TableSchema schema) throws CatalogException {
        for (ParseContext c : schema.getColumns()) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        throw new CatalogException(393218, "The column '" + name + "' does not exist.");
    }

    /**
     * Whether the operator is in the comma-separated list: symbols for the plain comparisons, and
     * IS_NOT, IN, NOT_IN and LIKE by name.
     */
    public static boolean supportsOperator(String operators, ComparisonOperator op) {
        if (operators == null) {
            return false;
        }
        String text = ComparisonNode.operatorText(op);
        String token = Character.isLetter(text.charAt(0)) ? op.name() : text;
        List<String> list = new ArrayList<>();
        for (String s : operators.split(",")) {
            list.add(s.trim().toUpperCase());
        }
        return list.contains(token);
    }

    /**
     * How a value of the SQL type is written to JSON: numbers and booleans as literals, the rest
     * in the given mode.
     */
    public static int resolveWriteMode(int sqlType, int defaultMode) {
        switch (sqlType) {
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.INTEGER:
            case java.sql.Types.BIGINT:
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return WriteMode.VALUE;
            default:
                return defaultMode;
        }
    }

    public static int toWriteMode(int sqlType, int defaultMode) {
        return resolveWriteMode(sqlType, defaultMode);
    }
}
