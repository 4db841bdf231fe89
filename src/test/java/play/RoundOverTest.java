/*
 * Drives whole rounds through the game screen and checks the scores, saved settings and panel
 * buttons that follow. goOut leaves the player a lone 6-6, so the first play empties the hand, and
 * returns that round's stats. The test chains Draw rounds through Next Round until the total
 * reaches 100 and leaves by Main Menu. It then starts All Fives with a raised score, so one
 * opening play crosses 150. Each round's result is the base of the next, so the steps must run in
 * this order.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.Domino;
import app.domino.screen.GameScreen;
import app.game.model.GameState;
import app.game.util.DominoUtils;
import app.game.util.Settings;
import app.state.RoundStats;

import com.badlogic.gdx.Gdx;

import org.json.JSONObject;
import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** The round-end panel, Next Round, Main Menu, game over at 100 in Draw and at 150 (not before) in All Fives. */
public class RoundOverTest extends OnPhone {

    /** The player goes out with 6-6 against the opponent's tiles; runs to the round-end panel. */
    private static RoundStats goOut(Phone phone, String opponent) {
        // With deck null, every tile outside the two hands goes to the deck, so only the
        // opponent's tiles count for the player.
        arrange("6-6", opponent, null);
        untilMyTurn(phone);
        phone.playTile(mine("6-6"));
        assertTrue(phone.untilState(GameState.GAME_END, 10));
        // Waits at the panel before checking that the opponent's hand has been turned face up.
        phone.waitSeconds(2);
        for (Domino d : board().lowerDominoes) assertTrue("opponent's tiles shown", d.flipped);
        return game().roundStats;
    }

    @Test
    public void panelNextRoundGameOverAndMainMenu() throws Exception {
        Phone phone = start(menu -> menu.drawButton);
        GameScreen game = game();
        RoundStats stats = goOut(phone, "5-6 4-6 5-5 3-6 4-5 2-6");
        assertTrue(stats.playerWon);
        assertFalse(stats.tied || stats.gameOver);
        assertEquals(0, stats.playerTotal);
        // 57 is the opponent's pips: 11 + 10 + 10 + 9 + 9 + 8.
        assertEquals(57, stats.playerGain);
        assertEquals(0, stats.opponentGain);
        assertEquals(57, DominoUtils.getCurrentScore(true));
        // The round counter already reads 2 at the panel, and Next Round leaves it at 2.
        assertEquals(2, DominoUtils.currentTurnCount());
        assertTrue(Phone.shown(game.nextRoundButton));
        assertTrue(Phone.shown(game.mainMenuButton));

        // Next Round: a new deal for round 2, the scores kept.
        assertTrue(phone.press(game.nextRoundButton));
        assertEquals(GameState.PRE_START, Phone.state());
        assertEquals(7, board().upperDominoes.size);
        assertEquals(7, board().lowerDominoes.size);
        // Two hands of 7 leave 14 of the 28 tiles in the deck.
        assertEquals(14, deckCount());
        assertTrue(train().isEmpty());
        assertFalse(Phone.shown(game.nextRoundButton));
        assertEquals(2, DominoUtils.currentTurnCount());
        assertEquals(57, DominoUtils.getCurrentScore(true));

        // 57 + 43 = 100: game over; no Next Round; the Draw counters start again.
        stats = goOut(phone, "5-6 4-6 5-5 3-6 0-3");
        // The opponent's tiles total 11 + 10 + 10 + 9 + 3 = 43.
        assertTrue("GAME OVER!", stats.gameOver);
        assertEquals(100, stats.playerTotal + stats.playerGain);
        assertFalse(Phone.shown(game.nextRoundButton));
        assertTrue(Phone.shown(game.mainMenuButton));
        // Game over resets the Draw counters in memory and in the saved file: round 1 and a score
        // of 0.
        assertEquals(1, Settings.drawTurns);
        assertEquals(0, Settings.drawPlayerScore);
        assertEquals(0, Settings.drawEnemyScore);
        JSONObject saved = new JSONObject(Gdx.files.local("saves/settings.json").readString());
        assertEquals(0, saved.getInt("drawPlayerScore"));
        assertEquals(1, saved.getInt("drawRound"));

        // Main Menu leaves the game.
        assertTrue(phone.press(game.mainMenuButton));
        phone.frames(2);
        assertNull(Phone.state());
        assertTrue(Phone.shown(Phone.screen().menu.drawButton));

        // All Fives plays to 150: 90 + 55 (57 rounded to 5) = 145 is not over.
        phone = start(menu -> menu.allFivesButton);
        // Set before the round is played, so this round's gain is added to 90.
        Settings.allFivesPlayerScore = 90;
        stats = goOut(phone, "5-6 4-6 5-5 3-6 4-5 2-6");
        assertEquals(55, stats.playerGain);
        assertFalse(stats.gameOver);
        assertEquals(145, DominoUtils.getCurrentScore(true));
        assertTrue(Phone.shown(game().nextRoundButton));

        // Next round: opening 0-5 scores 5, which reaches 150 in the middle of the round.
        assertTrue(phone.press(game().nextRoundButton));
        // Next Round returns to PRE_START, so the hands can be laid out again.
        arrange("0-5 6-6", "0-1 1-2 2-3", null);
        untilMyTurn(phone);
        // Opening 0-5 leaves ends that sum to 5: 145 + 5 = 150 ends the game while the player
        // still holds 6-6.
        phone.playTile(mine("0-5"));
        assertTrue(phone.untilState(GameState.GAME_END, 10));
        stats = game().roundStats;
        assertTrue("GAME OVER!", stats.gameOver);
        assertEquals(150, stats.playerTotal + stats.playerGain);
        phone.waitSeconds(2);
        assertFalse(Phone.shown(game().nextRoundButton));
        // All Fives resets its own score and round counter, as Draw does.
        assertEquals(0, Settings.allFivesPlayerScore);
        assertEquals(1, Settings.allFivesTurns);
    }
}
