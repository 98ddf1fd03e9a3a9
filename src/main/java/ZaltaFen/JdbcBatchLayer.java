/*
 * Collects SQL texts, each with an optional parameter list, and runs them in order on a JDBC
 * connection, each through its own prepared statement. executeBatch records an update count and an
 * error per position for getUpdateCount and getException to read afterwards. The lists are emptied
 * whether the run succeeds or fails, so getBatchSize is zero after it.
 */
package ZaltaFen;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The batch layer of a connection on a JDBC connection: the statements run in the order they were
 * added, and the first that fails stops the batch.
 */
public class JdbcBatchLayer extends ConnectionLayer implements BatchStatement
{
	private final Connection connection;
	private final List<String> sql = new ArrayList<String>();
	private final List<ParameterList> parameters = new ArrayList<ParameterList>();
	private int[] counts = new int[0];
	private Exception[] errors = new Exception[0];

	public JdbcBatchLayer(Connection connection)
	{
		this.connection = connection;
	}

	@Override
	public void addBatch(ExecutionContext context, ImportRequest request)
	{
		addParameterBatch(context, request, null);
	}

	@Override
	public void addParameterBatch(ExecutionContext context, ImportRequest request, ParameterList parameters)
	{
		sql.add(request.getSql());
		this.parameters.add(parameters);
	}

	@Override
	public void clearBatch()
	{
		sql.clear();
		parameters.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException
	{
		counts = new int[sql.size()];
		errors = new Exception[sql.size()];
		try
		{
			for (int i = 0; i < counts.length; i++)
			{
				try (PreparedStatement statement = connection.prepareStatement(sql.get(i)))
				{
					// A null parameter list binds nothing; JDBC parameters count from 1.
					for (int p = 0; parameters.get(i) != null && p < parameters.get(i).size(); p++)
					{
						Object value = parameters.get(i).get(p).getValue();
						// setNull needs a SQL type, so nulls are bound with the type the driver
						// reports for that parameter.
						if (value == null || value == SqlNull.EXPLICIT)
							statement.setNull(p + 1, statement.getParameterMetaData().getParameterType(p + 1));
						else
							statement.setObject(p + 1, value);
					}
					counts[i] = statement.executeUpdate();
				}
				catch (SQLException e)
				{
					errors[i] = e;
					counts[i] = Statement.EXECUTE_FAILED;
					// The exception carries the counts up to and including the failed position, so
					// a failure at position 2 reports three counts, the last EXECUTE_FAILED; later
					// statements never run.
					throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), Arrays.copyOf(counts, i + 1), e);
				}
			}
			return counts;
		}
		finally
		{
			clearBatch();
		}
	}

	@Override
	public int getUpdateCount(int position)
	{
		return counts[position];
	}

	@Override
	public Exception getException(int position)
	{
		return errors[position];
	}

	@Override
	public int getBatchSize()
	{
		return sql.size();
	}
}
