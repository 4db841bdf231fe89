package c.b.a.q.t0;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * An immutable wrapper for a Java technology-based method.
 *
 */
public final class c_2 {

    public final Method a;

    public c_2(Method method) {
        this.a = method;
    }

    /**
     * @param subject An object to invoke the method on.
     * @param invokeArgs An array of argument values.
     * @return The wrapped return value.
     * @see java.lang.reflect.Method#invoke(Object,Object[])
     */
    public Object a(Object subject, Object... invokeArgs) throws d_2 {
        // Exceptions thrown by the invoked method arrive as InvocationTargetException and are
        // rethrown as d_2 with the cause kept. Messages name the method but not its class.
        try {
            return a.invoke(subject,invokeArgs);
        } catch (IllegalArgumentException e) {
            throw new d_2("Illegal argument(s) supplied to method: " + a(), e);
        } catch (IllegalAccessException e) {
            throw new d_2("Illegal access to method: " + a(), e);
        } catch (InvocationTargetException e) {
            throw new d_2("Exception occurred in method: " + a(), e);
        }
    }

    public String a() {
        return a.getName();
    }
}
