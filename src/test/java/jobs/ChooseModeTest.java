package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.model.GameMode;
import app.game.model.GameMode2;
import app.game.model.GameState;

import org.junit.Test;

import phone.Phone;

/**
 * A mode with a game under way (here All Fives at round 2 from an earlier session) opens the
 * Continue / Start New panel; a mode with nothing under way (Draw) starts a game at once.
 */
public class ChooseModeTest extends PhoneJob {

    @Test
    public void modeStartsAtOnceOrOffersContinue() throws Exception {
        earlierSave("settings.json", "{\"allFivesRound\":2,\"allFivesPlayerScore\":30}");
        start();

        press("allFivesButton", menu().allFivesButton);
        assertEquals("still on the menu", GameMode.MENU, Phone.screen().mode);
        assertEquals(GameMode2.ALL_FIVES, menu().mode);
        assertFalse("panel still sliding in", Phone.shown(menu().continueButton));
        phone.waitSeconds(0.5f);
        assertTrue("continue shown", Phone.shown(menu().continueButton));
        assertTrue("start new shown", Phone.shown(menu().startNewButton));

        press("closeButton", menu().closeButton);
        phone.waitSeconds(0.5f);
        assertEquals(GameMode2.MENU, menu().mode);

        press("drawButton", menu().drawButton);
        assertEquals(GameMode.DRAW_DOMINOES, Phone.screen().mode);
        assertEquals(GameState.PRE_START, Phone.state());
        for (int i = 0; i < 200 && Phone.state() == GameState.PRE_START; i++) phone.frame();
        GameState turn = Phone.state();
        assertTrue("a turn after the deal, was " + turn, turn == GameState.PLAYER_TURN || turn == GameState.ENEMY_TURN);
    }
}
