/*
 * Plays a turn of Draw, leaves for the menu and continues, then compares both hands, the deck and
 * the train with the snapshots taken before leaving.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import app.game.model.GameMode;
import app.game.model.GameState;

import org.junit.Test;

import phone.Phone;

/** Leave a game for the menu, choose the same mode and Continue: the same game comes back. */
public class ContinueGameTest extends PhoneJob {

    @Test
    public void continueRestoresHandsDeckAndTrain() {
        start();
        startDrawGame();
        playOneTurn();
        // Snapshots are pip strings such as "2|3 4|4", so the comparison is by pips and order, not
        // by object identity. The deck form keeps "-" for empty slots.
        String hand = tiles(board().upperDominoes), opponent = tiles(board().lowerDominoes),
                deck = tiles(board().slots), line = tiles(train().dominoes);

        phone.back();
        press("mainMenuButton", game().mainMenuButton);
        phone.frame();
        assertEquals(GameMode.MENU, Phone.screen().mode);
        press("drawButton", menu().drawButton);
        // The continue panel slides in, so the test waits before pressing.
        phone.waitSeconds(0.5f);
        press("continueButton", menu().continueButton);

        assertEquals(GameMode.DRAW_DOMINOES, Phone.screen().mode);
        until(GameState.PLAYER_TURN, 5);
        assertEquals("your hand", hand, tiles(board().upperDominoes));
        assertEquals("opponent's hand", opponent, tiles(board().lowerDominoes));
        assertEquals("deck", deck, tiles(board().slots));
        assertEquals("train", line, tiles(train().dominoes));
    }
}
