/*
 * Checks the menu a fresh install shows and that launching writes settings.json, and that
 * disposing the game while it is still loading leaves the screen not ready.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.model.GameMode;
import app.game.model.GameMode2;
import app.domino.screen.OptionsScreen;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.json.JSONObject;
import org.junit.Test;

import phone.Phone;

/** The launcher starts the game and the menu comes up; the settings file is written. */
public class StartToMenuTest extends PhoneJob {

    @Test
    public void launchShowsMenuAndWritesSettings() throws Exception {
        // Checked before start(), because launching is what writes the file.
        assertFalse("a fresh install has no settings yet", java.nio.file.Files.exists(savesDir().resolve("settings.json")));
        start();

        assertEquals(GameMode.MENU, Phone.screen().mode);
        OptionsScreen menu = menu();
        assertEquals(GameMode2.MENU, menu.mode);
        // Each mode button must be both visible and enabled.
        for (TextButton mode : new TextButton[] {menu.drawButton, menu.blockButton, menu.allFivesButton}) {
            assertTrue(mode.getText() + " shown", Phone.shown(mode));
            assertFalse(mode.getText() + " pressable", mode.isDisabled());
        }
        assertEquals("Draw Dominoes", menu.drawButton.getText().toString());
        assertEquals("Block Dominoes", menu.blockButton.getText().toString());
        assertEquals("All Fives", menu.allFivesButton.getText().toString());
        assertTrue("sound toggle shown", Phone.shown(menu.soundOnButton));
        assertTrue("themes button shown", Phone.shown(menu.themesButton));
        // Neither the continue panel nor the theme picker's apply button is up at launch.
        assertFalse("no panel open", Phone.shown(menu.continueButton) || Phone.shown(menu.applyButton));

        // The constructor fails the test when the saved text is not valid JSON.
        new JSONObject(saved("settings.json")); // written, and readable as JSON
    }

    @Test
    public void closedWhileLoadingFreesWhatItHolds() {
        // There is no untilLoaded here: disposal happens while loading, with themes still null.
        phone = Phone.start();
        assertNull("still loading", Phone.screen().themes);
        phone.launcher.getApplicationListener().dispose();
        assertFalse(Phone.screen().isReady());
    }
}
