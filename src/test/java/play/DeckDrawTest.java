package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.Domino;
import app.domino.screen.OptionsScreen;
import app.game.model.GameState;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;
import java.util.function.Function;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** Stuck in Draw and in All Fives, the player draws from the deck by tapping it, and so does the opponent. */
public class DeckDrawTest extends OnPhone {

    @Test
    public void stuckSidesDrawFromTheDeck() {
        List<Function<OptionsScreen, Actor>> modes = List.of(menu -> menu.drawButton, menu -> menu.allFivesButton);
        for (Function<OptionsScreen, Actor> mode : modes) {
            Phone phone = start(mode);
            // The opponent opens 5-6; nothing in the player's hand has a 5 or a 6.
            arrange("0-1 0-2 1-2 1-3 0-3 2-3 0-0", "5-6 0-6 1-6 2-6 3-6 1-1", "1-4 4-6 2-2 3-3 0-5");
            String where = Phone.screen().mode.toString();

            assertTrue(where, phone.untilState(GameState.PLAYER_DRAW, 10));
            assertEquals(where, "5-6", names(train().dominoes));
            assertEquals("NO MOVES, DRAW FROM DECK", game().noMovesLabel.message);
            phone.waitSeconds(0.5f);
            assertEquals("the deck shows", 1f, game().drawPile.progress, 0f);

            // 1-4 does not fit: it joins the hand and the player draws on.
            Domino tile = board().slots[0];
            phone.tapDeckTile(tile);
            phone.waitSeconds(0.5f);
            assertEquals(where, 8, board().upperDominoes.size);
            assertTrue(board().upperDominoes.contains(tile, true));
            assertTrue("face up in the hand", tile.flipped);
            assertEquals(4, deckCount());
            assertEquals(GameState.PLAYER_DRAW, Phone.state());

            // 4-6 fits the 6: the deck goes away and the player's turn comes back.
            phone.tapDeckTile(board().slots[1]);
            assertTrue(where, phone.untilState(GameState.PLAYER_TURN, 3));
            assertEquals(9, board().upperDominoes.size);
            assertEquals(3, deckCount());
            assertEquals("the deck is hidden", 0f, game().drawPile.progress, 0f);

            // After 4-6 the ends show 4 and 5, which the opponent lacks: it draws until a tile fits.
            phone.frames(2);
            phone.playTile(mine("4-6"));
            assertTrue(where, phone.untilState(GameState.ENEMY_DRAW, 5));
            int hand = board().lowerDominoes.size;
            assertTrue(where, phone.untilState(GameState.ENEMY_TURN, 10));
            int drawn = board().lowerDominoes.size - hand;
            assertTrue(where + " drew " + drawn, drawn >= 1);
            assertEquals(where, 3 - drawn, deckCount());
            for (Domino d : board().lowerDominoes) assertFalse("opponent's tiles face down", d.flipped);
            assertTrue("it drew the 0-5 last", names(board().lowerDominoes).endsWith("0-5"));
            untilMyTurn(phone);
            assertTrue("and played it", names(train().dominoes).contains("0-5"));
        }
    }
}
