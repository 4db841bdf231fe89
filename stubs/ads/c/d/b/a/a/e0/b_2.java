/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a.e0;

import c.d.b.a.a.m;

/**
 * The interstitial load callback: a(m) on failure, a(Object) with the loaded ad.
 */
public abstract class b_2 {

    public void a(m loadAdError) {
    }

    public void a(Object ad) {
    }
}
