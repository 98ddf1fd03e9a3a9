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
    invoker.bind(2, "setInt", new Class[] { String.class, int.class });
    invoker.bind(3, "remove", new Class[] { String.class });
    invoker.bind(4, "contains", new Class[] { String.class });
  }

  public String get(String namespace) throws Exception
  {
    return (String)invoker.invoke(0, new Object[] { namespace });
  }

  public void put(String namespace, String value) throws Exception
  {
    invoker.invoke(1, new Object[] { namespace, value });
  }

  public void setInt(String namespace, int value) throws Exception
  {
    invoker.invoke(2, new Object[] { namespace, value });
  }

  public void remove(String namespace) throws Exception
  {
    invoker.invoke(3, new Object[] { namespace });
  }

  public boolean contains(String namespace) throws Exception
  {
    return (Boolean)invoker.invoke(4, new Object[] { namespace });
  }
}
