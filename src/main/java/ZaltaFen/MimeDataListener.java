package ZaltaFen;

/**
 * Callbacks raised while MIME content is parsed. The includesMime arrays are single-slot output
 * flags that the listener can set.
 */
public interface MimeDataListener {
	/**
	 * Stream content data.
	 *
	 * @param data
	 * @param contentType
	 * @param position
	 * @param length
	 */
	public void onContent(byte[] data, String contentType, long position,
			int length);

	/**
	 * Headers data detected.
	 *
	 * @param headers
	 *            Encoded header lines.
	 * @param includesMime
	 *            {@code true} if the header contains a MIME part.
	 */
	public void onHeaders(String[] headers, boolean[] includesMime);

	/**
	 * Mime element boundaries detected.
	 *
	 * @param id
	 *            Boundary id.
	 * @param type
	 *            Boundary type.
	 * @param level
	 *            Nesting level of MIME parts.
	 * @param includesMime
	 *            {@code true} if boundary includes a MIME part.
	 */
	public void onElement(String id, int type, int level, String subType,
			boolean[] includesMime);

	/**
	 * Internal markers detected.
	 *
	 * @param type
	 */
	public void onMarker(int type, boolean[] includesMime);

	/**
	 * Status code detected.
	 *
	 * @param code
	 */
	public void onCode(int code);

}
