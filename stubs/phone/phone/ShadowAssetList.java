// Stand-in for the phone's asset listing: on a phone AssetManager.list("themes") names the
// entries directly inside the folder ("Blue", "Green"); Robolectric's answers every file below it
// ("Blue/back.png", ...). This Robolectric shadow keeps Robolectric's AssetManager and cuts each
// answer down to the first path part, once each, as the phone does.
package phone;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) return null;
        Set<String> names = new LinkedHashSet<>();
        for (String entry : all) {
            int slash = entry.indexOf('/');
            names.add(slash < 0 ? entry : entry.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
