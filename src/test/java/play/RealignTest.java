package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.Domino;
import app.domino.Pair;
import app.domino.line.SpinnerLine;
import app.game.model.GameState;
import app.game.util.DominoLayout;
import app.game.util.Layout;
import app.state.Placement;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** A line arm that grows too long makes the game realign the train (Draw and All Fives), then play goes on. */
public class RealignTest extends OnPhone {

    /**
     * Plays the tiles one a turn (the opponent passes) and returns the realign's moves, checking
     * that the realign comes only after the last tile and that every moved tile reached its target.
     */
    private static List<Pair<Domino, Placement>> playUntilRealign(Phone phone, String tiles) {
        List<Pair<Domino, Placement>> moves = new ArrayList<>();
        String[] all = tiles.split(" ");
        for (int t = 0; t < all.length; t++) {
            untilMyTurn(phone);
            phone.playTile(mine(all[t]));
            for (int i = 0; i < 300 && Phone.state() != GameState.WAITING; i++) {
                phone.frame();
                if (Phone.state() == GameState.REALIGN && moves.isEmpty() && game().realignMoves.dirty)
                    for (Pair<Domino, Placement> move : game().realignMoves.cards) moves.add(move);
            }
            assertEquals("realign after " + all[t] + "?", t == all.length - 1, !moves.isEmpty());
        }
        for (Pair<Domino, Placement> move : moves) {
            assertEquals(move.second.targetX, move.first.getX(), 0.01f);
            assertEquals(move.second.targetY, move.first.getY(), 0.01f);
        }
        assertTrue("play goes on", phone.untilState(GameState.ENEMY_TURN, 3));
        return moves;
    }

    /**
     * Each tile touches the next one smallUnit away without overlapping, lined up with it or, at
     * a corner, with the half of it that holds the matching pips.
     */
    private static void assertJoined(Array<Domino> line) {
        for (int i = 0; i + 1 < line.size; i++) {
            Domino a = line.get(i), b = line.get(i + 1);
            float gapX = Math.max(DominoLayout.getLeft(b) - DominoLayout.getRight(a), DominoLayout.getLeft(a) - DominoLayout.getRight(b));
            float gapY = Math.max(DominoLayout.getBottom(b) - DominoLayout.getTop(a), DominoLayout.getBottom(a) - DominoLayout.getTop(b));
            float offset = Math.abs(gapX > gapY ? b.getCenterY() - a.getCenterY() : b.getCenterX() - a.getCenterX());
            String what = a + " at " + a.getX() + "," + a.getY() + " / " + b + " at " + b.getX() + "," + b.getY();
            assertEquals(what, Layout.smallUnit, Math.max(gapX, gapY), 0.5f);
            assertTrue(what, offset < 0.5f || Math.abs(offset - Layout.unitSize / 2) < 0.5f);
        }
    }

    @Test
    public void longArmsAreRealigned() {
        // Draw: the player lays a long line to the right (the opponent, holding 0-0, passes): six
        // tiles in the row, three down the right, then the row below; its fifth tile is too many.
        Phone phone = start(menu -> menu.drawButton);
        String line = "1-2 2-3 3-3 3-4 4-5 1-5 1-3 3-5 5-5 2-5 2-4 1-4 1-1";
        arrange("1-6 " + line + " 2-2", "0-0", "");
        untilMyTurn(phone);
        play(phone, "1-6");
        assertTrue(playUntilRealign(phone, line).size() > 1);
        assertEquals("1-6 " + line, names(train().dominoes));
        assertJoined(train().dominoes);

        // All Fives: the opponent opens the spinner 5-5, then passes (it holds 6-6). The row:
        // 0-4 4-5 5-5 1-5. Below the spinner: 2-5 and 2-3 stand, 3-3 and 3-4 turn the corner,
        // and 2-4 reaches past the row's left end: realigned, 3-3 and 3-4 join the column.
        phone = start(menu -> menu.allFivesButton);
        arrange("4-5 1-5 0-4 2-5 2-3 3-3 3-4 2-4 0-1", "5-5 6-6", "");
        untilMyTurn(phone);
        play(phone, "4-5");
        untilMyTurn(phone);
        play(phone, "1-5");
        untilMyTurn(phone);
        play(phone, "0-4");
        playUntilRealign(phone, "2-5 2-3 3-3 3-4 2-4");
        SpinnerLine spinnerLine = (SpinnerLine) train();
        assertEquals("0-4 4-5 5-5 1-5", names(spinnerLine.dominoes));
        assertEquals("2-4 3-4 3-3 2-3 2-5 5-5", names(spinnerLine.dominoes2));
        for (int i = 1; i < 5; i++)
            assertEquals("column", spinnerLine.spinner.getCenterX(), spinnerLine.dominoes2.get(i).getCenterX(), 0.5f);
        assertJoined(spinnerLine.dominoes);
        assertJoined(spinnerLine.dominoes2);
    }
}
