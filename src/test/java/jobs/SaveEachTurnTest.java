/*
 * Drives one player move and the opponent's answer, and after each compares draw.json with what
 * the board shows.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import app.game.model.GameState;

import org.json.JSONObject;
import org.junit.Test;

/** After each move the mode's save file holds the state, both hands, the deck and the train. */
public class SaveEachTurnTest extends PhoneJob {

    @Test
    public void saveFollowsEachTurn() throws Exception {
        start();
        startDrawGame();
        // The first check comes right after the player's move, while the opponent is still to
        // play.
        playerMoves();
        assertSavedAsShown("ENEMY_TURN");
        until(GameState.PLAYER_TURN, 10);
        assertSavedAsShown("PLAYER_TURN");
    }

    private static void assertSavedAsShown(String turn) throws Exception {
        JSONObject save = savedJson("draw.json");
        assertEquals(turn, save.getString("s"));
        assertEquals("your hand", tiles(board().upperDominoes), tiles(save.getJSONArray("ph")));
        assertEquals("opponent's hand", tiles(board().lowerDominoes), tiles(save.getJSONArray("eh")));
        assertEquals("deck", tiles(board().slots), tiles(save.getJSONArray("d")));
        assertEquals("train", tiles(train().dominoes), tiles(save.getJSONArray("dl")));
        // When there is no first tile, the save writes -1 and indexOf also finds nothing, so both
        // sides are -1.
        assertEquals("first tile", train().dominoes.indexOf(train().first, true), save.getInt("fi"));
    }
}
