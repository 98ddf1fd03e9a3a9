/*
 * Binds five public methods of the delegate to slots 0 to 4 once, in the constructor. Each store
 * call then passes its arguments through its slot. A missing method makes the constructor throw.
 */
package ZaltaFen;

/**
 * A KeyValueStore that forwards each call to the method of the same name on another object, which
 * may come from another class loader.
 */
public class ReflectedKeyValueStore implements KeyValueStore
{
  private ReflectionInvoker invoker;

  public ReflectedKeyValueStore(Object delegate) throws Exception
  {
    invoker = new ReflectionInvoker(delegate, 5);
    invoker.bind(0, "get", new Class[] { String.class });
    invoker.bind(1, "put", new Class[] { String.class, String.class });
    // int.class matches only a primitive int parameter; the boxed value is unboxed by reflection.
    invoker.bind(2, "setInt", new Class[] { String.class, int.class });
    invoker.bind(3, "remove", new Class[] { String.class });
    invoker.bind(4, "contains", new Class[] { String.class });
  }

  public String get(String key) throws Exception
  {
    return (String)invoker.invoke(0, new Object[] { key });
  }

  public void put(String key, String value) throws Exception
  {
    invoker.invoke(1, new Object[] { key, value });
  }

  public void setInt(String key, int value) throws Exception
  {
    invoker.invoke(2, new Object[] { key, value });
  }

  public void remove(String key) throws Exception
  {
    invoker.invoke(3, new Object[] { key });
  }

  public boolean contains(String key) throws Exception
  {
    // Reflection boxes a primitive boolean result; a null result throws when unboxed.
    return (Boolean)invoker.invoke(4, new Object[] { key });
  }
}
