/*
 * Formats an attribute as the record's own text, ignoring every parameter.
 */
package ZaltaFen;

public class DefaultAttributeFunction implements AttributeFunction
{
	public String format(RecordValue record, String[] params)
	{
		return record.toString();
	}
}
