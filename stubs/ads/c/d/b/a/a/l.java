/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a;

/**
 * The full-screen content callback; b() reports the ad dismissed.
 */
public abstract class l {

    public void b() {
    }
}
