package ZaltaFen;

/**
 * Prepares and runs queries on a data source; a wrapper gives the data access it wraps as its
 * delegate (null when there is none).
 */
interface DataAccess
{
	/**
	 * Following getDelegate until null reaches the innermost data access.
	 */
	DataAccess getDelegate();

	PreparedQuery prepare(QueryCommand command) throws Exception;

	ResultReader executeQuery(PreparedQuery query, ParameterSet parameters, int options) throws Exception;
}
