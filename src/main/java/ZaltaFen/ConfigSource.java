package ZaltaFen;

/**
 * Abstract source of named entries looked up by profile or by index.
 */
public abstract class ConfigSource {
  public abstract boolean isEnabled();
  
  public abstract int findIndex(String profile);
  
  public abstract String getName(int index) throws CatalogException;
}
