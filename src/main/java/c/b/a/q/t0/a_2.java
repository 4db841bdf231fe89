package c.b.a.q.t0;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 *
 * Wraps a {@link Constructor} instance.
 *
 */
public final class a_2 {

    public final Constructor a;

    public a_2(Constructor constructor) {
        this.a = constructor;
    }

    public Class a() {
        return a.getDeclaringClass();
    }

    /**
     * @return A new object created by the wrapped constructor.
     * @throws d_2 If the constructor cannot be invoked or throws.
     * @see java.lang.reflect.Constructor#newInstance(Object[])
     */
    public Object a(java.lang.Object... initArgs) throws d_2 {
        // Every reflective failure becomes a checked d_2 naming the declaring class and keeping
        // the original exception as cause. An exception thrown by the constructor itself arrives
        // wrapped in InvocationTargetException.
        try {
            return a.newInstance(initArgs);
        } catch (IllegalArgumentException e) {
            throw new d_2("Illegal argument(s) supplied to constructor for class: " + a().getName(), e);
        } catch (InstantiationException e) {
            throw new d_2("Could not instantiate instance of class: " + a().getName(), e);
        } catch (IllegalAccessException e) {
            throw new d_2("Could not instantiate instance of class: " + a().getName(), e);
        } catch (InvocationTargetException e) {
            throw new d_2("Exception occurred in constructor for class: " + a().getName(), e);
        }
    }
}
