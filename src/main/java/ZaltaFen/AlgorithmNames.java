package ZaltaFen;

/**
 * Display names of digest algorithms: "SHA256" and "sha_256" become "sha-256", "SHA-1" becomes "sha1".
 */
public class AlgorithmNames {
	public static String toDisplayName(String name) {
		// Case, hyphens and underscores are dropped before matching, so "MD5" gives "md5" and
		// "SHA_512" gives "sha-512".
		String n = name.toLowerCase().replace("-", "").replace("_", "");
		// Only the four SHA-2 sizes get a hyphen back.
		return n.matches("sha(224|256|384|512)") ? "sha-" + n.substring(3) : n;
	}
}
