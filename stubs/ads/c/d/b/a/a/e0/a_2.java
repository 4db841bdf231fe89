/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a.e0;

import android.app.Activity;
import android.content.Context;

import c.d.b.a.a.f;
import c.d.b.a.h.a.lw;

/**
 * An interstitial ad: a load hands a loaded ad to the callback at once; a(Activity) shows it.
 */
public abstract class a_2 {

    public static int loads;

    public static void a(Context context, String adUnitId, f request, b_2 callback) {
        loads++;
        callback.a((Object) new lw());
    }

    public abstract void a(Activity activity);
}
