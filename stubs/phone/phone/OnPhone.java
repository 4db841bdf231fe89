// Stand-in for the phone itself: the one Robolectric setup (Android 15, SDK 35, with the EGL and
// asset-list shadows) that every test driving the game through Phone extends, so that all of them
// share one sandbox. The game's own packages (app.*) are instrumented so that their
// System.currentTimeMillis() reads the phone's clock, which advances 16 ms a frame like libGDX's.
package phone;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowAndroidGraphics.class, ShadowAssetList.class}, instrumentedPackages = {"app."})
public abstract class OnPhone {
}
