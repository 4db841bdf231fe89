package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static play.RoundDesk.*;

import app.domino.line.SpinnerLine;
import app.game.model.GameState;
import app.game.model.Layer;
import app.game.util.DominoUtils;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** The opponent's choices: a legal tile in Block; in All Fives a scoring move first, then the spinner's arms. */
public class OpponentStrategyTest extends OnPhone {

    @Test
    public void opponentPlaysLegallyScoresAndUsesTheSpinnerArms() {
        // Block: after the player's 1-4 only 0-1 and 1-6 fit; it plays 1-6, its best legal tile.
        Phone phone = start(menu -> menu.blockButton);
        arrange("6-6 1-4 0-2 2-3 0-3 2-2 3-3", "5-5 3-5 0-1 1-6 0-0", null);
        untilMyTurn(phone);
        play(phone, "1-4");
        untilMyTurn(phone);
        assertEquals("1-4 1-6", names(train().dominoes));
        assertEquals(4, board().lowerDominoes.size);
        assertEquals(6, rightPip(train()));

        // All Fives, empty deck: the player opens 0-3 (3 on the left, 0 on the right) and later
        // passes whenever stuck. 0-6 (first in the opponent's hand) would leave 3 + 6 = 9;
        // 0-2 leaves 3 + 2 = 5 and scores 5.
        phone = start(menu -> menu.allFivesButton);
        arrange("0-3 2-2 6-6 0-0", "0-6 2-5 0-2 1-2 2-4", "");
        untilMyTurn(phone);
        play(phone, "0-3");
        untilMyTurn(phone);
        assertEquals("0-3 0-2", names(train().dominoes));
        assertEquals(5, leftPip(train()) + rightPip(train()));
        assertEquals(5, DominoUtils.getCurrentScore(false));

        // The player's 2-2 is the spinner; the opponent closes its other side with 2-5.
        phone.playTile(mine("2-2"));
        SpinnerLine line = (SpinnerLine) train();
        assertSame(onTrain("2-2"), line.spinner);
        for (int i = 0; i < 300 && line.dominoes.size < 4; i++) phone.frame();
        assertEquals("0-3 0-2 2-2 2-5", names(line.dominoes));
        assertEquals(Layer.NONE, line.spinner.freeSides);

        // Now only the arms take 1-2 and 2-4, and once one arm holds one of them only the other
        // arm takes the other: the opponent plays both there while the player passes.
        for (int i = 0; i < 1500 && line.dominoes2.size < 3 && Phone.state() != GameState.GAME_END; i++) phone.frame();
        assertEquals(3, line.dominoes2.size);
        assertEquals("0-6", names(board().lowerDominoes));
        assertEquals("the train's row is unchanged", "0-3 0-2 2-2 2-5", names(line.dominoes));
        assertTrue("1-2 on one arm, 2-4 on the other", names(line.dominoes2).matches("(1-2 2-2 2-4|2-4 2-2 1-2)"));
        assertNotEquals(GameState.GAME_END, Phone.state());
    }
}
