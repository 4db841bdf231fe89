/*
 * Checks DominoLayout's placement rules directly on hand-built tiles and lines, without playing a
 * round. Tiles.tile(a, b, rotation, free sides) builds each tile, and each test feeds tiles to one
 * rule. The rules are whether two tiles can join, how joining changes free sides and rotation, and
 * the open-end sum a move would leave. The tests also cover how relayout sorts a line into upper,
 * left, middle, right and lower runs, and where the camera aims over a hand. relayout leaves its
 * runs in static fields of DominoLayout, which the test reads afterwards.
 */
package rules;

import static app.game.model.Layer.BOTH;
import static app.game.model.Layer.LOWER;
import static app.game.model.Layer.NONE;
import static app.game.model.Layer.UPPER;
import static app.game.model.Orientation.HORIZONTAL_LEFT;
import static app.game.model.Orientation.HORIZONTAL_RIGHT;
import static app.game.model.Orientation.VERTICAL_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static rules.Tiles.line;
import static rules.Tiles.tile;

import app.domino.Domino;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.game.model.Direction;
import app.game.util.DominoLayout;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** The placement rules the train rests on. */
public class DominoLayoutTest extends OnPhone {

    /**
     * Starts the phone before every test, so each test builds its tiles with the app running.
     */
    @Before
    public void startPhone() {
        Phone.start();
    }

    @Test
    public void canConnectMatchesOnlyFreePips() {
        // The second tile is the train end, and its free sides decide which pip may match. With
        // UPPER only its first number, 2, is open, so 2-6 fits and 5-6 does not. LOWER reverses
        // this, and BOTH lets 0-5 match on the 5.
        assertTrue(DominoLayout.canConnect(tile(2, 6, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, UPPER)));
        assertFalse(DominoLayout.canConnect(tile(5, 6, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, UPPER)));
        assertTrue(DominoLayout.canConnect(tile(5, 6, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, LOWER)));
        assertFalse(DominoLayout.canConnect(tile(2, 6, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, LOWER)));
        assertTrue(DominoLayout.canConnect(tile(0, 5, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, BOTH)));
        // An end with no free side throws instead of returning false.
        assertThrows(IllegalStateException.class,
                () -> DominoLayout.canConnect(tile(2, 5, VERTICAL_UP, BOTH), tile(2, 5, VERTICAL_UP, NONE)));
    }

    @Test
    public void connectDominoFreesTheOuterPips() {
        Domino end = tile(2, 5, HORIZONTAL_RIGHT, BOTH);
        DominoLine train = line(new DominoLine(), end);
        Domino right = tile(5, 6, HORIZONTAL_RIGHT, BOTH);
        // 5-6 covers the end's 5. That leaves the end with its 2 free (UPPER) and the new tile
        // with its 6 free (LOWER), and the rotation is unchanged.
        DominoLayout.connectDomino(right, train, Direction.RIGHT, 7);
        assertEquals(LOWER, right.freeSides);
        assertEquals(UPPER, end.freeSides);
        assertEquals(HORIZONTAL_RIGHT, right.rotation);

        // Matching pips on the same named side: the new tile is turned half round.
        Domino flipped = tile(2, 5, HORIZONTAL_RIGHT, BOTH);
        DominoLine other = line(new DominoLine(), flipped);
        Domino left = tile(2, 3, HORIZONTAL_RIGHT, BOTH);
        // Both tiles have their 2 as the upper pip. Joined on the left, 2-3 is turned to
        // HORIZONTAL_LEFT and shows its 3, while 2-5 keeps only its 5 open.
        DominoLayout.connectDomino(left, other, Direction.LEFT, 7);
        assertEquals(LOWER, left.freeSides);
        assertEquals(LOWER, flipped.freeSides);
        assertEquals(HORIZONTAL_LEFT, left.rotation);

        // The ends show 2 and 6, so 0-1 matches neither and joining it throws.
        assertThrows(IllegalStateException.class,
                () -> DominoLayout.connectDomino(tile(0, 1, HORIZONTAL_RIGHT, BOTH), train, Direction.RIGHT, 7));
    }

    @Test
    public void getOpenPipValueSumsTheOpenEndsAfterTheMove() {
        // Ends showing 5 (left) and 0 (right).
        SpinnerLine train = line(new SpinnerLine(), tile(5, 6, HORIZONTAL_RIGHT, UPPER), tile(0, 6, HORIZONTAL_RIGHT, UPPER));
        // The double 5-5 covers the left 5 and counts both halves: 10 + 0 = 10.
        assertEquals(10, DominoLayout.getOpenPipValue(train, tile(5, 5, VERTICAL_UP, BOTH), Direction.LEFT));
        // 3-5 covers the left 5 and exposes 3, so the sum is 3 + 0 = 3. On the right, 0-4 covers
        // the 0 and exposes 4, so the sum is 5 + 4 = 9.
        assertEquals(3, DominoLayout.getOpenPipValue(train, tile(3, 5, HORIZONTAL_RIGHT, BOTH), Direction.LEFT));
        assertEquals(9, DominoLayout.getOpenPipValue(train, tile(0, 4, HORIZONTAL_RIGHT, BOTH), Direction.RIGHT));
        // 1-2 fits neither end, so the call throws.
        assertThrows(IllegalStateException.class,
                () -> DominoLayout.getOpenPipValue(train, tile(1, 2, HORIZONTAL_RIGHT, BOTH), Direction.LEFT));
    }

    @Test
    public void layoutTrainSplitsTheLineIntoRuns() {
        Domino up = tile(0, 1, HORIZONTAL_RIGHT, LOWER), left = tile(1, 2, VERTICAL_UP, NONE),
                first = tile(2, 3, HORIZONTAL_RIGHT, NONE), middle = tile(3, 4, HORIZONTAL_RIGHT, NONE),
                right = tile(4, 5, VERTICAL_UP, NONE), low = tile(5, 6, HORIZONTAL_RIGHT, LOWER);
        DominoLine train = new DominoLine();
        // The falling heights put the tiles in top-to-bottom order, and relayout reads them to
        // split the runs.
        float[] ys = {600, 500, 400, 400, 300, 200};
        Domino[] tiles = {up, left, first, middle, right, low};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].setPosition(i * 10, ys[i]);
            train.placeCard(tiles[i], Direction.RIGHT);
        }
        train.startAt(2);
        DominoLayout.relayout(train);
        // Each outer tile lands alone in its own run, and first and middle fill the middle run.
        assertEquals(up, DominoLayout.upper.first());
        assertEquals(left, DominoLayout.left.first());
        assertEquals(2, DominoLayout.middle.size);
        assertEquals(right, DominoLayout.right.first());
        assertEquals(low, DominoLayout.lower.first());

        // A horizontal double after the lower run fits no run.
        Domino late = tile(6, 6, HORIZONTAL_RIGHT, UPPER);
        late.setPosition(70, 100);
        train.placeCard(late, Direction.RIGHT);
        // A horizontal double below the lower run fits no run, so relayout throws.
        assertThrows(IllegalStateException.class, () -> DominoLayout.relayout(train));
    }

    @Test
    public void setDominoLayoutTurnsTheCornerOnceTheMiddleIsFull() {
        // The same play onto a full six-tile row gives VERTICAL_UP with handSize 6 and
        // HORIZONTAL_LEFT with 7.
        assertEquals(VERTICAL_UP, playAfterRun(6).rotation);
        assertEquals(HORIZONTAL_LEFT, playAfterRun(7).rotation);
    }

    @Test
    public void spinnerLineWithNoEndChosenGivesNoSide() {
        // No spinner yet: only the line's two ends are asked.
        assertNull(line(new SpinnerLine(), tile(2, 5, HORIZONTAL_RIGHT, LOWER), tile(5, 6, HORIZONTAL_RIGHT, UPPER)).getStack());
        // A spinner whose pile grows before the line has a tile.
        SpinnerLine pile = new SpinnerLine();
        pile.append(tile(5, 5, VERTICAL_UP, BOTH));
        pile.placeCard(tile(5, 6, VERTICAL_UP, LOWER), Direction.DOWN);
        // getStack returns null here too when the tiles are stacked on the spinner before the line
        // itself holds a tile.
        assertNull(pile.getStack());
    }

    @Test
    public void followDominoesAimsAtTheTilesItKeeps() {
        // A tile drawn into the hand is still flying in: the camera stays on the other two.
        OrthographicCamera camera = new OrthographicCamera(480, 800);
        camera.position.x = 300;
        Domino drawn = tile(1, 4, VERTICAL_UP, BOTH);
        drawn.setPosition(-500, 0);
        Array<Domino> hand = new Array<>();
        for (float x : new float[] {280, 320}) {
            Domino kept = tile(0, 2, VERTICAL_UP, BOTH);
            // Centres each kept tile on x by taking off half its sprite width, so the centres are
            // 280 and 320.
            kept.setPosition(x - kept.faceSprite.getWidth() / 2, 0);
            hand.add(kept);
        }
        hand.add(drawn);
        // The drawn tile at -500 is left out, so the aim stays at the mean of 280 and 320, which
        // is 300.
        DominoLayout.followDominoes(camera, hand, drawn, 0.1f);
        assertEquals(300, camera.position.x, 0.01f);
    }

    /** Plays 0|6 on the right of a horizontal run of six tiles ending in an open 6. */
    private static Domino playAfterRun(int handSize) {
        // The row's ends are the first tile's 0 (UPPER) and the last tile's 6 (LOWER). Played on
        // the right, 0-6 joins the 6.
        DominoLine train = line(new DominoLine(), tile(0, 1, HORIZONTAL_RIGHT, UPPER), tile(1, 2, HORIZONTAL_RIGHT, NONE),
                tile(2, 3, HORIZONTAL_RIGHT, NONE), tile(3, 4, HORIZONTAL_RIGHT, NONE), tile(4, 5, HORIZONTAL_RIGHT, NONE),
                tile(5, 6, HORIZONTAL_RIGHT, LOWER));
        Domino domino = tile(0, 6, VERTICAL_UP, BOTH);
        DominoLayout.connectDomino(domino, train, Direction.RIGHT, handSize);
        return domino;
    }
}
