/*
 * Starts from settings with round 3 and scores but no save file, creates a save by playing a turn,
 * then presses Start New and checks that the save, the counters and the deal are all reset.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.game.model.GameMode;
import app.game.model.GameState;
import app.game.util.DominoUtils;

import org.json.JSONObject;
import org.junit.Test;

import phone.Phone;

/** With a saved Draw game at round 3, Start New clears the save, resets round and scores, deals anew. */
public class StartNewGameTest extends PhoneJob {

    @Test
    public void startNewClearsSaveAndCountersAndDeals() throws Exception {
        // Written before start(), so the game reads these counters at launch. There is no
        // draw.json yet.
        earlierSave("settings.json", "{\"drawRound\":3,\"drawPlayerScore\":42,\"drawEnemyScore\":17}");
        start();
        press("drawButton", menu().drawButton);
        phone.waitSeconds(0.5f);
        press("continueButton", menu().continueButton); // round 3 offers the panel even without a save
        until(GameState.PLAYER_TURN, 10);
        // Playing a turn puts a game into draw.json, so Start New has a real save to clear.
        playOneTurn();
        String savedHand = tiles(board().upperDominoes);
        phone.back();
        press("mainMenuButton", game().mainMenuButton);
        phone.frame();

        press("drawButton", menu().drawButton);
        phone.waitSeconds(0.5f);
        press("startNewButton", menu().startNewButton);

        assertEquals(GameMode.DRAW_DOMINOES, Phone.screen().mode);
        // Cleared means the text "{}", the value hasSavedGame treats as no game.
        assertEquals("the save is cleared", "{}", saved("draw.json"));
        assertEquals(1, DominoUtils.currentTurnCount());
        assertEquals(0, DominoUtils.getCurrentScore(true));
        assertEquals(0, DominoUtils.getCurrentScore(false));
        JSONObject settings = savedJson("settings.json");
        assertEquals(1, settings.getInt("drawRound"));
        assertEquals(0, settings.getInt("drawPlayerScore"));
        assertEquals(0, settings.getInt("drawEnemyScore"));

        // Checked on the same frame as the press, before any tile is played, so the train is still
        // empty.
        assertEquals("a fresh deal", GameState.PRE_START, Phone.state());
        assertEquals(0, train().dominoes.size);
        assertEquals(7, board().upperDominoes.size);
        assertEquals(7, board().lowerDominoes.size);
        // Only filled slots count: 28 tiles minus two hands of 7 leaves 14.
        assertEquals(14, java.util.Arrays.stream(board().slots).filter(java.util.Objects::nonNull).count());
        // Compares pip strings. A fresh deal could, rarely, repeat the same hand.
        assertNotEquals("not the saved hand", savedHand, tiles(board().upperDominoes));
    }
}
