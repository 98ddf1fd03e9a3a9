/*
 * Maps schema names through a case-insensitive PatternTable built in initialize, and can fall back
 * to the parent class's resolution. resolveName tries the table's rules first when the search type
 * allows leading matches, then the parent when it allows trailing matches. findMapping, size and
 * getNameAt read the table without a null check, so initialize must run before them and again
 * after clearCache(true).
 */
package ZaltaFen;

import java.util.Hashtable;

class PatternSelector extends SchemaPathMapper
{
	public PatternSelector(SchemaSource source, int type, MappingOptions options) throws Exception {
		super(source, type, options);
		searchTypeOptions = MappingOptionReader.getSearchType(options);
	}

	/**
	 * Search type 0 enables both the leading and the trailing lookup, 1 only the rules and 2 only
	 * the parent; any other value enables neither, so resolveName returns null.
	 */
	private boolean isLeadingMatch()
	{
		return (searchTypeOptions == 1) || (searchTypeOptions == 0);
	}

	private boolean isTrailingMatch()
	{
		return (searchTypeOptions == 2) || (searchTypeOptions == 0);
	}

	/**
	 * Returns the target of the first rule, in table order, whose pattern matches the name, or
	 * null when no rule matches.
	 */
	private String findMatchingRule(String source)
	{
		for (int i = 0; i < patternTable.getRuleCount(); i++) {
			if (StringUtil.matchesPattern(source, patternTable.getRulePattern(i)))
				return patternTable.getRuleTarget(i);
		}
		return null;
	}

	@Override
	protected String toWildcardPattern(String sRawPath)
	{
		return StringUtil.isEmpty(sRawPath) ? "/*/*" : sRawPath;
	}

	@Override
	protected void clearCache(boolean bHash)
	throws Exception
	{
		if (bHash) {
			patternTable = null;
		}
	}

	@Override
	protected boolean hasMapping(String schemaName, int nPathType)
	{
		return (patternTable != null) && patternTable.find(buildPath(schemaName, nPathType, true));
	}

	@Override
	protected String findMapping(String schemaName)
	throws Exception
	{
		return patternTable.find(schemaName) ? patternTable.getFoundValue() : null;
	}

	@Override
	protected int size()
	{
		return patternTable.getNameCount();
	}

	@Override
	protected String getNameAt(int index)
	{
		return patternTable.getName(index);
	}

	@Override
	protected boolean[] initialize(String schemaPattern, String subPattern)
	{
		patternTable = new PatternTable();
		patternTable.setCaseInsensitive(true);
		patternTable.parse(schemaPattern);
		patternTable.compile();

		// A sub-pattern ending in ] turns the first flag off; for example abc] yields {false,
		// false}, and abc yields {true, false}.
		boolean shouldClearCache = subPattern.trim().endsWith("]");

		return new boolean[] { !shouldClearCache, false };
	}

	@Override
	protected String resolveName(String schemaName)
	{
		if (patternTable == null)
			return null;
		String sMapped = null;

		if (isLeadingMatch())
			sMapped = findMatchingRule(schemaName);
		if (StringUtil.isEmpty(sMapped)) {
			if (isTrailingMatch())
				sMapped = super.resolveName(schemaName);
		}

		return sMapped;

	}

	@Override
	protected void incrementCount(String schemaName, Hashtable<String, int[]> hits)
	{
		int[] rgHits;
		if (hits.containsKey(schemaName))
			rgHits = hits.get(schemaName);
		else
			rgHits = new int[] { 1, 0 };
		rgHits[1]++;
		hits.put(schemaName, rgHits);
	}

	private PatternTable patternTable;
	private int searchTypeOptions;
}
