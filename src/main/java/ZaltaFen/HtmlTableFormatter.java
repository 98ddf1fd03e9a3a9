/*
 * Renders a data record as a minimal HTML page. The header and footer only open and close the
 * document body, and the table method writes one two-column row per key, sorted by name, showing
 * the value stored under the "#1" form of that key.
 */
package ZaltaFen;

import java.util.Arrays;

class HtmlTableFormatter implements HtmlFormatter {

  @Override
  public String htmlFooter() throws CatalogException {
    return "</body></html>";
  }

  @Override
  public String htmlHeader(final DataSource rec, final String[] formats) throws CatalogException {
    return "<html><body>";
  }

  @Override
  public String htmlTable(final DataSource rec) throws CatalogException {
    String html = "<table>";

    final String[] columns = rec.findKeys("*");
    // Sorting makes the row order alphabetical, whatever order findKeys returns the keys in.
    Arrays.sort(columns);
    
    for (int i = 0; i < columns.length; i++) {
      final String colName = columns[i];
      // Only the first value of each column is read, e.g. key "Title" is shown with the value of
      // "Title#1".
      final String content = rec.get(colName + "#1");
      html = html + "<tr><td>" + escapeHtml(columns[i]) + "</td><td>" + escapeHtml(content) + "</td></tr>";
    }

    html = html + "</table>";
    return html;
  }

  private static String escapeHtml(final String value) {
    // String.valueOf turns a null value into the text "null" instead of throwing.
    final String s = String.valueOf(value);
    final StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
