/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.h.a;

import android.app.Activity;

import c.d.b.a.a.d0.a.k0;
import c.d.b.a.a.e0.a_2;

/**
 * A loaded interstitial. Showing displays nothing and at once reports the ad dismissed through
 * the installed full-screen callback.
 */
public class lw extends a_2 {

    public static int shows;

    public final k0 c_4 = new k0();

    @Override
    public void a(Activity activity) {
        shows++;
        if (c_4.callback != null)
            c_4.callback.callback.b();
    }
}
