/*
 * Calls a getStore method on an arbitrary target object through reflection and wraps each returned
 * object as a KeyValueStore. The constructor binds that method at index 0, which loadObject then
 * invokes with the given id.
 */
package ZaltaFen;

public class StoreProxy
{
  private ReflectionInvoker invoker;

  public StoreProxy(Object target) throws Exception
  {
    invoker = new ReflectionInvoker(target, 1);
    invoker.bind(0, "getStore", new Class[] { ReflectionInvoker.argumentType });
  }

  public KeyValueStore loadObject(String id) throws Exception
  {
    return new ReflectedKeyValueStore(invoker.invoke(0, new Object[] { id }));
  }
}
