package ZaltaFen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods of a target object by reflection; each bound method takes one slot.
 */
public class ReflectionInvoker
{
  public static final Class argumentType = String.class;

  private Object target;
  private Method[] methods;

  public ReflectionInvoker(Object target, int slots)
  {
    this.target = target;
    this.methods = new Method[slots];
  }

  public void bind(int slot, String methodName, Class[] paramTypes) throws Exception
  {
    // getMethod finds only public methods, including inherited ones.
    Method method = target.getClass().getMethod(methodName, paramTypes);
    // Allows a public method of a non-public class to be called.
    method.setAccessible(true);
    methods[slot] = method;
  }

  public Object invoke(int slot, Object[] args) throws Exception
  {
    try
    {
      // A slot that was never bound fails here with a NullPointerException.
      return methods[slot].invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      // The error of the called method itself, not the reflection wrapper.
      Throwable cause = e.getCause();
      if (cause instanceof Exception)
        throw (Exception)cause;
      // Errors stay wrapped in the InvocationTargetException.
      throw e;
    }
  }
}
