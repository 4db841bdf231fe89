/*
 * Checks the opponent's two strategies on hands and lines built in place. chooseDomino takes the
 * whole hand, the tiles it may pick from, and the line. getStack then tells which end the pick
 * goes to. PlacementStrategy also records the score of its pick in lastScore. A strategy object is
 * reused within a test, so each call overwrites the previous end and score.
 */
package rules;

import static app.game.model.Layer.BOTH;
import static app.game.model.Layer.UPPER;
import static app.game.model.Orientation.HORIZONTAL_RIGHT;
import static app.game.model.Orientation.VERTICAL_UP;
import static org.junit.Assert.assertEquals;
import static rules.Tiles.line;
import static rules.Tiles.tile;

import app.domino.Domino;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.game.model.Direction;

import com.badlogic.gdx.utils.Array;

import domino.strategy.FallbackStrategy;
import domino.strategy.PlacementStrategy;

import org.junit.Before;
import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** The opponent's choices. */
public class StrategyTest extends OnPhone {

    /**
     * Each test runs on a freshly started game.
     */
    @Before
    public void startPhone() {
        Phone.start();
    }

    @Test
    public void fallbackPlaysTheHeaviestTileWhileTheHandIsHeavyAndPrefersTheLeftEnd() {
        // The hand holds 1+2+5+6+4+4 = 22 pips. Against the 2|6 line, 5|6 (11 pips) and 1|2 (3
        // pips) can both be played, and the heavier is expected.
        Domino light = tile(1, 2, VERTICAL_UP, BOTH), heavy = tile(5, 6, VERTICAL_UP, BOTH), mid = tile(4, 4, VERTICAL_UP, BOTH);
        Array<Domino> hand = Array.with(light, heavy, mid);
        DominoLine train = line(new DominoLine(), tile(2, 6, HORIZONTAL_RIGHT, BOTH));
        FallbackStrategy strategy = new FallbackStrategy();
        assertEquals(heavy, strategy.chooseDomino(hand, hand, train));
        assertEquals(Direction.LEFT, strategy.getStack());

        // A light hand on an empty line: the tile that matches most of the others.
        Domino link = tile(1, 3, VERTICAL_UP, BOTH);
        // The tile 1|3 matches 0|1, 0|3 and 3|3, three tiles, while 0|0 matches only 0|1 and 0|3,
        // so 1|3 is picked from those two.
        Array<Domino> pieces = Array.with(tile(0, 1, VERTICAL_UP, BOTH), tile(0, 3, VERTICAL_UP, BOTH), link, tile(0, 0, VERTICAL_UP, BOTH), tile(3, 3, VERTICAL_UP, BOTH));
        assertEquals(link, strategy.chooseDomino(pieces, Array.with(pieces.get(3), link), new DominoLine()));
    }

    @Test
    public void placementPrefersTheHighestMultipleOfFive() {
        // Ends showing 5 and 0: 5|5 on the left scores 10, 0|3 on the right scores 8.
        SpinnerLine train = line(new SpinnerLine(), tile(5, 6, HORIZONTAL_RIGHT, UPPER), tile(0, 6, HORIZONTAL_RIGHT, UPPER));
        Domino plain = tile(0, 3, VERTICAL_UP, BOTH), scoring = tile(5, 5, VERTICAL_UP, BOTH);
        Array<Domino> hand = Array.with(plain, scoring);
        PlacementStrategy strategy = new PlacementStrategy();
        assertEquals(scoring, strategy.chooseDomino(hand, hand, train));
        assertEquals(10, strategy.lastScore);
        assertEquals(Direction.LEFT, strategy.getStack());

        // Nothing scores: the fallback's choice, with no score.
        Array<Domino> none = Array.with(plain);
        // With only 0|3, which fits the 0 end but makes no multiple of five, the pick falls back
        // and lastScore reads -1.
        assertEquals(plain, strategy.chooseDomino(none, none, train));
        assertEquals(-1, strategy.lastScore);
        assertEquals(Direction.RIGHT, strategy.getStack());
    }
}
