/*
 * Abstract row cursor whose string columns are found by name and read by index.
 */
package ZaltaFen;

public abstract class ConfigSource {
  public abstract boolean next();
  
  public abstract int findColumn(String profile);
  
  public abstract String getString(int index) throws CatalogException;
}
