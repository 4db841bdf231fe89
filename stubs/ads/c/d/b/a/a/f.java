/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a;

/**
 * An ad request, built from its builder.
 */
public class f {

    public f(a_2 builder) {
    }

    public static class a_2 {
    }
}
