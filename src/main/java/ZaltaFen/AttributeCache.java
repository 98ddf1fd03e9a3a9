package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The record an action works on: it holds the input of the request (the filter values it was
 * created with, the parameters and named objects), the record parsed from a reply, and it writes
 * the output rows. Values are set on the current row, and committing the row starts a new one.
 */
public class AttributeCache implements RowContext
{
	private final HashMap<String, Object> objects = new HashMap<String, Object>();
	private final ResultRow parameters = new ResultRow();
	private final ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
	/**
	 * values is the row being written, data the record parsed from a reply, parameters the request
	 * input; they are kept apart.
	 */
	private ResultRow values = new ResultRow();
	private ResultRow data = new ResultRow();
	private Set<String> columns;

	public String getValue(String name)
	{
		return values.getValue(name);
	}

	public String getString(String name)
	{
		return getValue(name);
	}

	/**
	 * A named object, or else the value of the current row.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name)
	{
		// A named object wins even when it was stored as null.
		return (T) (objects.containsKey(name) ? objects.get(name) : getValue(name));
	}

	public Object getObject(String name)
	{
		return objects.get(name);
	}

	public void putObject(String name, Object value)
	{
		objects.put(name, value);
	}

	public void setValue(String name, String value)
	{
		values.put(name, value);
	}

	public void set(String name, String value)
	{
		setValue(name, value);
	}

	public void put(String name, String value)
	{
		setValue(name, value);
	}

	public void setAttribute(String name, String value)
	{
		setValue(name, value);
	}

	public void commitRow()
	{
		// The row is added even when no value was set.
		rows.add(values);
		values = new ResultRow();
	}

	public void appendRow()
	{
		commitRow();
	}

	public void addRow()
	{
		commitRow();
	}

	public void endRecord()
	{
		commitRow();
	}

	/**
	 * Writes the parsed record as a row: only its columns when the reader named them.
	 */
	public void emit()
	{
		ResultRow row = new ResultRow();
		for (String name : data.getNames())
			if (columns == null || columns.contains(name.toLowerCase()))
				row.put(name, data.get(name));
		rows.add(row);
	}

	public void setColumns(Set<String> columns)
	{
		this.columns = columns;
	}

	/**
	 * The row currently being written.
	 */
	public ResultRow getValues()
	{
		return values;
	}

	/**
	 * The record parsed from a reply, which a reader hands on with the record.
	 */
	public DataSource getData()
	{
		return data;
	}

	public DataSource getCurrentRecord()
	{
		return data;
	}

	public ResultRow getCurrentRow()
	{
		return data;
	}

	public void setData(ResultRow data)
	{
		this.data = data;
	}

	public ResultRow getParameters()
	{
		return parameters;
	}

	public ResultRow getState()
	{
		return parameters;
	}

	public ResultRow getRequest()
	{
		return parameters;
	}

	public ArrayList<ResultRow> getRows()
	{
		return rows;
	}

	/**
	 * Writes each row packet as an output row of its column values.
	 */
	public RowWriter getWriter()
	{
		return packet -> {
			ResultRow row = new ResultRow();
			for (Object name : packet.row.columns.keySet())
				row.put((String) name, (String) packet.row.values.get((Integer) packet.row.columns.get(name)));
			rows.add(row);
		};
	}
}
