/*
 * Contract for a source that can be switched on or off, refreshed, and asked for its current
 * DataSource items.
 */
package ZaltaFen;

import java.util.List;

public interface ItemSource {
  void setEnabled(boolean enabled);
  void refresh();
  List<DataSource> fetchItems() throws Exception;
}
