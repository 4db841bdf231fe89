/*
 * Pauses with BACK, toggles sound, resumes, then pauses again and leaves for the menu.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.domino.screen.GameScreen;
import app.game.model.GameMode;
import app.game.model.GameState;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import phone.Phone;

/** BACK pauses a game; the sound toggle is saved; Resume returns; Main Menu leaves. */
public class PauseTest extends PhoneJob {

    @Test
    public void pauseMenuResumeSoundAndMainMenu() throws Exception {
        start();
        startDrawGame();
        phone.back();
        GameScreen game = game();
        assertEquals(GameState.PAUSED, Phone.state());
        assertTrue("main menu shown", Phone.shown(game.mainMenuButton));
        assertTrue("resume shown", Phone.shown(game.resumeButton));
        assertTrue("sound toggle shown", Phone.shown(game.soundOnButton));

        // The toggle reaches settings.json at once, while the game is still paused.
        press("soundOnButton", game.soundOnButton);
        assertSavedFlag("sound", false);
        assertTrue(Phone.shown(game.soundOffButton));

        press("resumeButton", game.resumeButton);
        // The pause menu animates out, so the state and the buttons are checked once it has
        // finished.
        phone.waitSeconds(0.5f);
        assertEquals(GameState.PLAYER_TURN, Phone.state());
        // Every actor in menuGroup must be hidden, so a newly added pause button is covered too.
        for (Actor button : game.menuGroup.getActors())
            assertFalse("pause buttons hidden after resume", Phone.shown(button));

        phone.back();
        assertEquals(GameState.PAUSED, Phone.state());
        // Checked one frame later, because the screen switch shows only after a frame.
        press("mainMenuButton", game.mainMenuButton);
        phone.frame();
        assertEquals(GameMode.MENU, Phone.screen().mode);
        assertTrue("the menu is back", Phone.shown(menu().drawButton));
    }
}
