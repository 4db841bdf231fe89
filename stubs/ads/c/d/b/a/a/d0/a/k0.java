/* Stand-in for Google Mobile Ads, which no registry here serves: only the names the launcher calls. */
package c.d.b.a.a.d0.a;

import android.os.RemoteException;

/**
 * The loaded ad's client; holds the full-screen callback installed through a(s).
 */
public class k0 {

    public s callback;

    public void a(s callback) throws RemoteException {
        this.callback = callback;
    }
}
