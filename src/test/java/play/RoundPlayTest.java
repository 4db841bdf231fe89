package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.Domino;
import app.domino.DominoBoard;
import app.game.model.GameState;
import app.game.util.DominoLayout;
import app.game.util.Layout;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** A round of Draw: the deal, who starts, dragging tiles onto the train, a drop back on the hand, corners. */
public class RoundPlayTest extends OnPhone {

    @Test
    public void dealFirstPlayerDragsDropBackAndCorners() {
        Phone phone = start(menu -> menu.drawButton);
        DominoBoard board = board();
        assertEquals(7, board.upperDominoes.size);
        assertEquals(7, board.lowerDominoes.size);
        assertEquals(14, deckCount());
        Set<String> seen = new HashSet<>();
        for (Domino d : board.upperDominoes) seen.add(d.upperPip.value + "-" + d.lowerPip.value);
        for (Domino d : board.lowerDominoes) seen.add(d.upperPip.value + "-" + d.lowerPip.value);
        for (Domino d : board.slots) seen.add(d.upperPip.value + "-" + d.lowerPip.value);
        assertEquals("28 different tiles dealt", 28, seen.size());

        // The player's best tile totals 8; the opponent holds an 8 (4-4) and, later in its hand,
        // an 11 (5-6), so the opponent must start, whatever a coin would say.
        arrange("2-6 2-3 3-5 0-5 1-1 1-3 0-3", "4-4 5-6 1-5 0-1 0-2 4-6", null);
        MathUtils.random.setSeed(1);
        untilDealt(phone);
        assertEquals("the higher tile starts", GameState.ENEMY_TURN, Phone.state());

        // The opponent opens with its highest tile; the train shows 6 on the left, 5 on the right.
        untilMyTurn(phone);
        assertEquals("5-6", names(train().dominoes));

        // A drag that ends low, near the hand, after more than 150 ms gives the tile back.
        Domino tile = mine("2-6");
        float x = tile.getX(), y = tile.getY();
        Vector3 at = Phone.onScreen(tile, game().handCamera);
        phone.drag(at.x, at.y, at.x + 30, at.y - 40);
        phone.frames(5);
        assertEquals(GameState.PLAYER_TURN, Phone.state());
        assertEquals(1, train().dominoes.size);
        assertEquals(7, board.upperDominoes.size);
        assertEquals(0, board.upperDominoes.indexOf(tile, true));
        assertEquals("back in its place (the hand only re-centres)", x, tile.getX(), Layout.unitSize / 4);
        assertEquals(y, tile.getY(), 0.01f);

        // Dragged onto the train, 2-6 joins the 6 end, on the left, next to 5-6.
        phone.playTile(tile);
        assertEquals(2, train().dominoes.size);
        assertEquals(6, board.upperDominoes.size);
        assertTrue(phone.untilState(GameState.WAITING, 3));
        Domino end = onTrain("5-6");
        assertSame(tile, train().getFirstDomino());
        assertEquals(2, leftPip(train()));
        assertEquals(5, rightPip(train()));
        assertEquals(end.getCenterY(), tile.getCenterY(), 0.5f);
        assertEquals(-(Layout.doubleUnit + Layout.smallUnit), tile.getCenterX() - end.getCenterX(), 0.5f);
        assertEquals("its back turned with its face", tile.faceSprite.getRotation(), tile.backSprite.getRotation(), 0.01f);

        // Play on: each side has one tile that fits, so the train grows to eight tiles.
        for (String next : new String[] {"2-3", "3-5", "0-5"}) {
            untilMyTurn(phone);
            phone.playTile(mine(next));
            assertTrue(phone.untilState(GameState.WAITING, 3));
        }
        assertEquals("0-5 3-5 2-3 2-6 5-6 1-5 0-1 0-2", names(train().dominoes));

        // The six middle tiles lie flat in a row; the seventh and eighth turn the corners: the
        // left end goes up, the right end goes down.
        Domino first = train().getFirstDomino(), last = train().getLastDomino();
        float row = end.getCenterY();
        for (int i = 1; i < 7; i++) {
            Domino d = train().dominoes.get(i);
            assertTrue(d + " flat", !DominoLayout.isVertical(d));
            assertEquals(row, d.getCenterY(), 0.5f);
        }
        assertTrue("left corner " + first, DominoLayout.isVertical(first));
        assertTrue("right corner " + last, DominoLayout.isVertical(last));
        assertNotEquals(first.rotation, train().dominoes.get(1).rotation);
        assertTrue(first.getCenterY() > row + Layout.unitSize);
        assertTrue(last.getCenterY() < row - Layout.unitSize);
    }
}
