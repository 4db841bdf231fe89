package c.b.a.q.t0;

import java.lang.reflect.Field;

/**
 *
 * An immutable wrapper for a Java technology-based field.
 *
 */
public final class b_2 {

    public final Field a;

    public b_2(Field field) {
        this.a = field;
    }

    public Class a() {
        return a.getDeclaringClass();
    }

    /**
     * @param subject The object to extract the field from.
     * @return The extracted field value.
     * @see java.lang.reflect.Field#get(Object)
     */
    public Object a(Object subject)
            {
        // Failures leave as d_2 through sneakyThrow, so callers need no throws clause but may
        // still receive this checked exception. A wrong subject type names the declaring class; an
        // access failure names the field.
        try {
            return a.get(subject);
        } catch (IllegalArgumentException e) {
            throw sneakyThrow(new d_2("Object is not an instance of " + a(), e));
        } catch (IllegalAccessException e) {
            throw sneakyThrow(new d_2("Illegal access to field: " + b(), e));
        }
    }

    /**
     * @param subject The object to assign the field to.
     * @param value The value to assign to the field.
     * @see java.lang.reflect.Field#set(Object,Object)
     */
    public void a(Object subject, Object value)
            {
        // Same mapping as the getter. A value that does not fit the field's type is reported as
        // d_2 naming the field.
        try {
            a.set(subject,value);
        } catch (IllegalArgumentException e) {
            throw sneakyThrow(new d_2("Argument not valid for field: " + b(), e));
        } catch (IllegalAccessException e) {
            throw sneakyThrow(new d_2("Illegal access to field: " + b(), e));
        }
    }

    /**
     * @return The name of this field.
     */
    public String b() {
        return a.getName();
    }

    /**
     * @return The type of this field.
     */
    public Class c() {
        return a.getType();
    }

    // Throws the checked d_2 without these methods declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast never fails.
        // The declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
