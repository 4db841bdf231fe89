/*
 * Toggles sound off and back on from the menu and checks the flag, settings.json and which toggle
 * button shows.
 */
package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.util.Settings;

import org.junit.Test;

import phone.Phone;

/** The menu's sound toggle turns sound off and on, and each choice is saved. */
public class MenuSoundTest extends PhoneJob {

    @Test
    public void soundToggleIsSaved() throws Exception {
        start();
        // Sound starts on, so the on-button is the one shown. Pressing it turns sound off and
        // swaps in the off-button.
        press("soundOnButton", menu().soundOnButton);
        assertFalse(Settings.soundEnabled);
        assertSavedFlag("sound", false);
        assertFalse("on-button hidden", Phone.shown(menu().soundOnButton));

        press("soundOffButton", menu().soundOffButton);
        assertTrue(Settings.soundEnabled);
        assertSavedFlag("sound", true);
        assertFalse("off-button hidden", Phone.shown(menu().soundOffButton));
        assertTrue(Phone.shown(menu().soundOnButton));
    }
}
