package ZaltaFen;

/**
 * Formats records as an HTML page.
 */
public interface HtmlFormatter
{
	/**
	 * Each method returns its part of the page as text, and any of them can fail with
	 * CatalogException.
	 */
	String htmlHeader(DataSource record, String[] formats) throws CatalogException;

	String htmlTable(DataSource record) throws CatalogException;

	String htmlFooter() throws CatalogException;
}
