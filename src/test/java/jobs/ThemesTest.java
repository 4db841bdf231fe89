/*
 * Previews another theme, applies it, previews back, then closes. The applied theme must stay both
 * on screen and in settings.json.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.game.model.GameMode2;
import app.game.util.Settings;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import phone.Phone;

/** Browse themes, apply one (saved), browse again and close: the applied theme comes back. */
public class ThemesTest extends PhoneJob {

    @Test
    public void previewApplyAndCloseReverts() throws Exception {
        start();
        String original = Settings.themeName;
        press("themesButton", menu().themesButton);
        assertEquals(GameMode2.THEMES, menu().mode);
        phone.waitSeconds(0.5f);

        // The texture behind the sound toggle is taken before the preview, so its handle can be
        // checked once the buttons are rebuilt.
        Texture toggle = ((TextureRegionDrawable) menu().soundOnButton.getStyle().up).getRegion().getTexture();
        press("rightButton", menu().rightButton);
        // A handle of 0 means the GL texture has been deleted.
        assertEquals("the rebuild frees the old buttons' textures", 0, toggle.getTextureObjectHandle());
        String other = Phone.screen().themeName;
        assertNotEquals("right previews another theme", original, other);
        assertEquals("a preview is not applied", original, Settings.themeName);
        // The picker's index points at the previewed entry.
        assertEquals(other, menu().themeEntries.get(menu().themeIndex).first);

        press("applyButton", menu().applyButton);
        assertEquals(other, Settings.themeName);
        assertEquals(other, savedJson("settings.json").getString("currentThemeName"));

        // Left from the applied theme previews the original again without applying it.
        press("leftButton", menu().leftButton);
        assertEquals("left previews", original, Phone.screen().themeName);
        press("closeButton", menu().closeButton);
        // Close throws away the preview and shows the applied theme again.
        assertEquals("close reverts to the applied theme", other, Phone.screen().themeName);
        assertEquals(other, Settings.themeName);
        assertEquals(other, savedJson("settings.json").getString("currentThemeName"));
        // The picker slides out before the mode returns to MENU.
        phone.waitSeconds(0.5f);
        assertEquals(GameMode2.MENU, menu().mode);
    }
}
