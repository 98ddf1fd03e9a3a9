package ZaltaFen;

/**
 * A template instruction that tests an attribute of an item.
 */
public abstract class ConditionalInstruction
{
	/**
	 * Names the instruction in errors; the instruction's own, not the one passed to evaluate.
	 */
	protected ExceptionContext context;
	protected String compareValue;
	protected ParameterExpression attrExpr;
	protected ParameterExpression itemExpr;
	protected String action;
	protected String operator;

	protected abstract boolean evaluate(EvaluationContext context) throws CatalogException;

	public abstract String getName();

	/**
	 * Reads the attribute named by attrExpr from the item named by itemExpr (the current item when
	 * none is named). "hasvalue" is true when the attribute has a non-empty value.
	 */
	public static boolean check(ConditionalInstruction instruction, EvaluationContext context) throws CatalogException
	{
		String name = instruction.attrExpr.evaluate(context);
		DataRecord item = context.item;
		if (instruction.itemExpr != null)
		{
			String itemName = instruction.itemExpr.evaluate(context);
			// A named item that is not found throws, rather than reading as having no value.
			item = context.items.get(itemName);
			if (item == null)
				throw new FormatterException(instruction.getName(), "Unknown item " + itemName + ".", instruction.context);
		}
		// With no current item and none named, the value is null, so hasvalue is false.
		String value = item == null ? null : item.getValue(name);
		if ("hasvalue".equals(instruction.operator))
			return value != null && value.length() > 0;
		// Any operator but hasvalue fails the instruction.
		throw new FormatterException(instruction.getName(), "Unknown operator " + instruction.operator + ".", instruction.context);
	}
}
