package ZaltaFen;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base of the column listing: process() hands over to buildTable(), and the attributes of an
 * object type, read from the service, come back one by one to addAttributeColumn().
 */
public abstract class AbstractTableBuilder implements ImportAction, CatalogProvider
{
	/** Simple column names (UseSimpleNames) and the names given so far. */
	protected boolean useSimpleNames;
	/**
	 * Shared by all columns of one builder, so names stay unique across object types.
	 */
	protected HashSet<String> usedNames = new HashSet<String>();
	private ConnectionProperties connection;
	private JsonRecord record;

	/**
	 * The connection and record are stored before buildTable() runs, because
	 * addObjectTypeColumns() reads them; calling that before process() finds both null.
	 */
	public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException
	{
		this.connection = connection;
		record = factory.getRecord();
		useSimpleNames = StringUtil.toBoolean(connection.getProperty("UseSimpleNames"), false);
		buildTable(connection, request, factory);
	}

	public abstract void buildTable(ConnectionProperties connection, ConnectionSettings settings, ConnectionFactory factory) throws CatalogException;

	public abstract void addAttributeColumn(JsonRecord attribute) throws CatalogException;

	/**
	 * Each attribute record read by readAttributes() arrives here, in the order the reply lists
	 * them.
	 */
	public void onRecord(JsonRecord attribute) throws EvaluationException
	{
		addAttributeColumn(attribute);
	}

	protected void addObjectTypeColumns(String objectTypeId) throws CatalogException
	{
		readAttributes(connection, objectTypeId, record, this);
	}

	/**
	 * Reads the attributes of an object type from the service and hands each to the handler.
	 */
	static void readAttributes(ConnectionProperties connection, String objectTypeId, AttributeCache record, CatalogProvider handler) throws CatalogException
	{
		// The reader parses into the record it is given, so AttributeTableProcessor passes a fresh
		// one to keep attribute data out of its output rows.
		JsonQueryBuilder reader = new JsonQueryBuilder(record);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add("/json/");
		reader.setPaths(paths);
		reader.setSeparator('_');
		reader.setHandler(handler);
		// Each attribute record of the reply goes to handler.onRecord().
		ApiCall call = new ApiCall(AssetsRequestUtils.createApiRequest(connection, "objecttype/" + objectTypeId + "/attributes", false, true), reader);
		call.setListener(new LogListener(connection.getLogger()));
		call.executeGet();
	}
}
