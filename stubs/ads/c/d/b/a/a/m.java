/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a;

/**
 * The error a failed load reports.
 */
public class m {

    public final String message;

    public m(String message) {
        this.message = message;
    }
}
