/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.h.a;

import android.util.Log;

/**
 * The ads logger.
 */
public class w90 {

    public static void d(String message, Throwable ex) {
        Log.e("Ads", message, ex);
    }
}
