/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a.d0.a;

import android.content.Context;

/**
 * MobileAds' initialisation: remembers that it ran; there is no ad network to reach.
 */
public class u2 {

    public static final u2 instance = new u2();

    public boolean initialized;

    public static u2 b() {
        return instance;
    }

    public void a(Context context, String appId, Object listener) {
        initialized = true;
    }
}
