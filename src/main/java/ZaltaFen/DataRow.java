package ZaltaFen;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row of text values, with the position of each column by its lower-case name.
 */
class DataRow
{
	final boolean schema;
	/**
	 * Raw types: columns maps lower-case names to positions in values.
	 */
	final HashMap columns;
	final Vector values;
	final Object owner;

	DataRow(boolean schema, HashMap columns, Vector values, Object owner)
	{
		this.schema = schema;
		this.columns = columns;
		this.values = values;
		this.owner = owner;
	}
}
