/*
 * Deals fixed hands in All Fives, plays an opening and the opponent's answer, then drags 3-5
 * across the train. It checks the preview scores during the drag, the points after the drop, and
 * that the score label moves from the middle to the "You:" label.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.Domino;
import app.domino.screen.GameScreen;
import app.domino.screen.GameScreen2;
import app.game.util.DominoUtils;
import app.state.RoundState;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** All Fives previews while dragging, points for a multiple of 5, and the sliding score label. */
public class AllFivesScoringTest extends OnPhone {

    @Test
    public void previewsThenScoreAndLabelSlidesToYou() {
        Phone phone = start(menu -> menu.allFivesButton);
        // The first list is the player's hand and the second the opponent's, as the plays below
        // show.
        arrange("1-3 3-5 6-6 0-0 0-6", "1-5 2-2 4-4 0-1 2-4", "");
        untilMyTurn(phone);
        play(phone, "1-3");
        untilMyTurn(phone);
        // The opponent answered with 1-5 on the 1 end, leaving ends 3 and 5. Their sum of 8 is not
        // a multiple of 5, so no points.
        assertEquals("1-3 1-5", names(train().dominoes));
        assertEquals(0, DominoUtils.getCurrentScore(true));

        // Dragging 3-5: on the 3 end the ends would show 5 + 5 = 10, on the 5 end 3 + 3 = 6.
        GameScreen game = game();
        Domino tile = mine("3-5"), left = train().getFirstDomino();
        Vector3 from = Phone.onScreen(tile, game.handCamera), to = trainOnScreen(left);
        phone.touchDown(from.x, from.y);
        phone.frame();
        // Twelve steps with a frame each, so the input is seen as a drag and the preview updates
        // along the way.
        for (int i = 1; i <= 12; i++) {
            phone.touchMove(from.x + (to.x - from.x) * i / 12, from.y + (to.y - from.y) * i / 12);
            phone.frame();
        }
        assertEquals(10, game.scores.leftScore);
        assertEquals(6, game.scores.rightScore);
        // Up and down stay at the "not computed" value, since no spinner is on the train.
        assertEquals(-1, game.scores.upScore);
        assertEquals(-1, game.scores.downScore);

        // Dropped on the 3 end: 10 points, shown in the middle, then sliding to "You:".
        phone.touchUp(to.x, to.y);
        phone.frame();
        RoundState label = game.scoreLabel;
        // The label can appear some frames after the drop, so frames run until it has a message,
        // for up to 100.
        for (int i = 0; i < 100 && label.message == null; i++) phone.frame();
        assertEquals("10", label.message);
        assertEquals(10, DominoUtils.getCurrentScore(true));
        assertEquals(0, DominoUtils.getCurrentScore(false));
        // Both ends now show 5.
        assertEquals(5, leftPip(train()));
        assertEquals(5, rightPip(train()));

        // The target is the centre of the "You:" text: its left x plus half its width in the large
        // font, on the label row.
        Vector2 you = new Vector2(game.layout.youX + 0.5f * DominoUtils.textWidth(GameScreen2.getInstance().largeFont, "You:"), game.layout.labelY);
        Vector2 start = new Vector2(label.x, label.y), last = new Vector2(start);
        // last keeps the position from the frame before the label cleared, which is where it
        // ended.
        for (int i = 0; i < 200 && label.message != null; i++) {
            last.set(label.x, label.y);
            phone.frame();
        }
        assertNull("the label has arrived and gone", label.message);
        assertTrue("it started away from You:", start.dst(you) > 100);
        // 25 units allows for the label's final frame stopping short of the exact centre.
        assertTrue("it ended at You: " + last + " " + you, last.dst(you) < 25);
    }
}
