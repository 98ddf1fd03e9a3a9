/*
 * Attribute set for a schema name that adds nothing to AttributeSet.
 */
package ZaltaFen;

public class Metadata extends AttributeSet
{
	public Metadata(String schemaName, DataSource properties)
	{
		super(schemaName, properties);
	}
}
