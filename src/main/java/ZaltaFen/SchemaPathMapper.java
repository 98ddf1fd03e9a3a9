package ZaltaFen;

import java.util.Hashtable;

/**
 * Maps schema or table names to targets through a mapping text; subclasses supply the lookup.
 */
abstract class SchemaPathMapper
{
	protected final Hashtable<String, int[]> hits = new Hashtable<>();

	protected SchemaPathMapper(SchemaSource source, int type, MappingOptions options) throws Exception
	{
	}

	protected abstract String toWildcardPattern(String sRawPath);

	protected abstract void clearCache(boolean bHash) throws Exception;

	protected abstract boolean hasMapping(String schemaName, int nPathType);

	protected abstract String findMapping(String schemaName) throws Exception;

	protected abstract int size();

	protected abstract String getNameAt(int index);

	protected abstract boolean[] initialize(String schemaPattern, String subPattern);

	protected abstract void incrementCount(String schemaName, Hashtable<String, int[]> hits);

	/**
	 * Any exception from the lookup counts as no mapping, so map() then returns the name
	 * unchanged.
	 */
	protected String resolveName(String schemaName)
	{
		try {
			return findMapping(schemaName);
		} catch (Exception e) {
			return null;
		}
	}

	// Lookup key of a name: "/name" for a schema (path type 0), "/*/name" for a table.
	protected String buildPath(String name, int nPathType, boolean bNormalize)
	{
		String path = (nPathType == 0 ? "/" : "/*/") + name;
		return bNormalize ? path.toLowerCase() : path;
	}

	/**
	 * Maps a name through the mapping text ("pattern=target;name=target"); an unmapped name is
	 * returned as it is.
	 */
	public String map(String mapping, String name) throws Exception
	{
		// When the first flag from initialize is false, the cache is cleared before the lookup
		// below.
		if (!initialize(mapping, name)[0])
			clearCache(true);
		String target = resolveName(name);
		if (StringUtil.isEmpty(target))
			return name;
		// Only mapped names are counted; an unmapped name returns before the count.
		incrementCount(name, hits);
		return target;
	}
}
