package ZaltaFen;

/**
 * A parameter or result column of a stored procedure, as the parameter listing writes it.
 */
public class ProcedureParameter
{
	private final DataSource row;

	public ProcedureParameter(DataSource row)
	{
		this.row = row;
	}

	public String getName()
	{
		return row.getValue("ParameterName");
	}

	public String getAttribute(String name)
	{
		return row.getValue(name);
	}

	/**
	 * 3 for a result column, 1 for an input (the JDBC procedure column kinds).
	 */
	public int getDirection()
	{
		// Matched case-insensitively; a missing or other Direction counts as input.
		return StringUtil.equalsIgnoreCase(row.getValue("Direction"), "RESULT_COLUMN") ? 3 : 1;
	}

	public boolean isRequired()
	{
		return StringUtil.toBoolean(row.getValue("IsRequired"), false);
	}

	public DataSource getRow()
	{
		return row;
	}
}
