/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a.d0.a;

import c.d.b.a.a.l;

/**
 * Wraps the full-screen content callback for the ad's client.
 */
public class s {

    public final l callback;

    public s(l callback) {
        this.callback = callback;
    }
}
