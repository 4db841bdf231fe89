// Stand-in for the phone's EGL check: libGDX's AndroidGraphics asks EGL whether OpenGL ES 2.0
// exists, and EGL cannot load under Robolectric. This Robolectric shadow answers yes.
package phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
