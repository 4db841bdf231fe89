package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.game.model.GameState;
import app.game.util.DominoUtils;
import app.state.RoundStats;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** In Block a stuck side passes instead of drawing; when both pass the lower hand wins the other's total. */
public class BlockPassTest extends OnPhone {

    @Test
    public void bothPassAndTheLowerHandWins() {
        Phone phone = start(menu -> menu.blockButton);
        // The opponent opens 5-6; then neither hand holds a 5 or a 6. The deck stays full.
        arrange("0-1 0-2 1-2 1-3 0-3 2-3 0-0", "5-6 1-1 2-2 3-3 4-4 0-4 1-4", null);
        assertEquals(14, deckCount());

        boolean toldNoMoves = false;
        for (int i = 0; i < 1500 && Phone.state() != GameState.GAME_END; i++) {
            phone.frame();
            GameState state = Phone.state();
            assertNotEquals("no drawing in Block", GameState.PLAYER_DRAW, state);
            assertNotEquals("no drawing in Block", GameState.ENEMY_DRAW, state);
            if (state == GameState.PLAYER_TURN && "NO MOVES".equals(game().noMovesLabel.message)) toldNoMoves = true;
        }
        assertEquals(GameState.GAME_END, Phone.state());
        assertTrue("the player is told there are no moves", toldNoMoves);
        assertEquals("only the opening was played", "5-6", names(train().dominoes));
        assertEquals(7, board().upperDominoes.size);
        assertEquals(6, board().lowerDominoes.size);
        assertEquals(14, deckCount());

        // Player 18 against opponent 29: the player wins and scores 29.
        RoundStats stats = game().roundStats;
        assertTrue(stats.playerWon);
        assertFalse(stats.tied);
        assertEquals(29, stats.playerGain);
        assertEquals(0, stats.opponentGain);
        assertEquals(29, DominoUtils.getCurrentScore(true));
        assertEquals(0, DominoUtils.getCurrentScore(false));
    }
}
