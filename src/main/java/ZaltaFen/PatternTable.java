/*
 * Parses semicolon-separated key=value pairs into entries, then compile() sorts them into wildcard
 * rules and exact names; find() matches an exact name, folding case when asked, and leaves its
 * value in foundValue. parse() appends, so two calls accumulate entries, and compile() must run
 * before the rule and name lookups see them.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries parsed from text like "pat=target;name=value"; compile() splits them into wildcard rules
 * (a key with * or ?) and plain names.
 */
class PatternTable
{
	private final List<String[]> entries = new ArrayList<>();
	private final List<String[]> rules = new ArrayList<>();
	private final List<String[]> names = new ArrayList<>();
	private boolean caseInsensitive;
	private String foundValue;

	public void setCaseInsensitive(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}

	public void parse(String text)
	{
		for (String part : text.split(";")) {
			// eq > 0 skips parts with no '=' or an empty key such as "=x"; "a=b=c" gives key "a"
			// and value "b=c".
			int eq = part.indexOf('=');
			if (eq > 0)
				entries.add(new String[] { part.substring(0, eq).trim(), part.substring(eq + 1).trim() });
		}
	}

	public void compile()
	{
		rules.clear();
		names.clear();
		for (String[] entry : entries)
			(entry[0].indexOf('*') >= 0 || entry[0].indexOf('?') >= 0 ? rules : names).add(entry);
	}

	public int getRuleCount() { return rules.size(); }
	public String getRulePattern(int i) { return rules.get(i)[0]; }
	public String getRuleTarget(int i) { return rules.get(i)[1]; }
	public int getNameCount() { return names.size(); }
	public String getName(int i) { return names.get(i)[0]; }
	public String getFoundValue() { return foundValue; }

	public boolean find(String name)
	{
		for (String[] entry : names) {
			if (caseInsensitive ? entry[0].equalsIgnoreCase(name) : entry[0].equals(name)) {
				foundValue = entry[1];
				return true;
			}
		}
		return false;
	}
}
