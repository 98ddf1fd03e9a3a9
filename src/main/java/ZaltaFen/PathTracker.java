/*
 * Records path keys made by joining string segments, lower-cased, with "->". snapshot returns a
 * copy of the set, so changes to it do not affect the stored keys.
 */
package ZaltaFen;

import java.util.HashSet;

class PathTracker {
	private HashSet<String> seen;

	public PathTracker() {
		seen = new HashSet<>();
	}

	public void add(String[] strings) {
		String key = joinPath(strings);
		// A null or empty segment array gives a null key, which the HashSet stores once like any
		// other value.
		if (TextUtils.isNullOrEmpty(key) || !seen.contains(key)) {
			seen.add(key);
		}
	}

	public HashSet<String> snapshot() {
		return new HashSet<>(seen);
	}

	public boolean isEmpty() {
		return seen.isEmpty();
	}

	// Joins the lower-cased segments with "->"; null segments become empty.
	public static String joinPath(String[] path) {
		// For example, {"A", null, "b"} becomes "a->->b"; a null or zero-length array returns
		// null.
		if (path != null && path.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < path.length; ++i) {
				if (i > 0) {
					sb.append("->");
				}
				String segment = path[i];
				sb.append(
					segment == null ? ""
						: segment.toLowerCase());
			}
			return sb.toString();
		} else {
			return null;
		}
	}
}
