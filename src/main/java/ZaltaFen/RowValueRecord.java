package ZaltaFen;

import java.util.Iterator;

/**
 * A record that holds the values of a row.
 */
class RowValueRecord extends RecordBase
{
	/**
	 * The name used for a row value.
	 */
	public static String ROW_VALUE = "ROWVALUE";
	
	private ParseOptions options;


	/**
	 * Creates a new instance of the RowValueRecord class.
	 * 
	 * @param source	source
	 * @param parent	parent node.
	 * @param options	compare options.
	 */
	public RowValueRecord(String source, ContainerNode parent, ParseOptions options)
	{
		super(source, parent);
		this.options = options;
	}

	/**
	 * Creates a new instance of the RowValueRecord class.
	 * 
	 * @param options	compare options.
	 */
	public RowValueRecord(ParseOptions options)
	{
		this("", null, options);
	}

	@Override
	public void setCurrent(int current)
	{
		// When a delegate is set, the position goes to the delegate instead of this record.
		if (getDelegate() != null)
			getDelegate().setCurrent(current);
		else
			super.setCurrent(current);
		
	}
	
	@Override
	public boolean equals(Object other)
	{
		// Equality is decided by comparing under the compare options; the argument is cast to
		// Node.
		return compare((Node) other, options) == 0;
	}
	
	@Override
	public int hashCode()
	{
		// Hashing ignores case only when the options are case-insensitive, so records that compare as
		// equal also hash the same.
		if (!options.isCaseInsensitive())
			return super.hashCode();
			
		final int prime = 31;
		int result = 1;
		Iterator<?> i = iterator();
		while(i.hasNext())
		{
			Node node = (Node) i.next();
			// Null nodes are skipped and do not change the hash.
			if (node == null)
				continue;
			
			Object value = node.getValue();
			if (value instanceof String)
				value = ((String) value).toLowerCase();
				
			result = prime * result + DataTypes.hashCode(value);
		}
		
		return result; 
	}
}
