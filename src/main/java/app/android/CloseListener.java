/*
 * Overrides b to call onAdClosed on the launcher held by the AdTask passed in.
 */
package app.android;

import c.d.b.a.a.l;

import com.zenlalia.game.AndroidLauncher;

public class CloseListener extends l {

    public final AndroidLauncher.AdTask listener;

    public CloseListener(AndroidLauncher.AdTask listener) {
        this.listener = listener;
    }

    @Override
    public void b() {
        listener.launcher.onAdClosed();
    }
}
