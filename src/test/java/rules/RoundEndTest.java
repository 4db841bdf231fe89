package rules;

import static app.game.model.Layer.BOTH;
import static app.game.model.Orientation.VERTICAL_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rules.Tiles.tile;

import app.domino.Domino;
import app.domino.screen.GameScreen;
import app.domino.screen.OptionsScreen;
import app.game.model.GameState;
import app.game.util.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.function.Function;

import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** GameScreen.checkRoundEnd: who wins a round, what it scores, and when the game is over. */
public class RoundEndTest extends OnPhone {

    /** Starts a game of the mode whose menu button is given. */
    private static GameScreen game(Function<OptionsScreen, Actor> button) {
        // A fresh start re-seeds the random deal. Waiting until assets have loaded lets the menu
        // button be shown, so press can tap it; press returns false without tapping when the
        // button is not shown.
        Phone phone = Phone.start();
        phone.untilLoaded();
        phone.press(button.apply(Phone.screen().menu));
        return Phone.screen().game;
    }

    /**
     * Replaces whatever was dealt. Upper is the player's hand and lower the opponent's, matching
     * which Settings score each test checks.
     */
    private static void hands(GameScreen game, Domino[] player, Domino[] opponent) {
        game.board.upperDominoes = new Array<>(player);
        game.board.lowerDominoes = new Array<>(opponent);
    }

    /**
     * Reads the pips in pairs, so tiles(6, 6, 1, 2) gives 6|6 and 1|2; with an odd count the last
     * number is dropped.
     */
    private static Domino[] tiles(int... pips) {
        Domino[] tiles = new Domino[pips.length / 2];
        for (int i = 0; i < tiles.length; i++) tiles[i] = tile(pips[2 * i], pips[2 * i + 1], VERTICAL_UP, BOTH);
        return tiles;
    }

    @Test
    public void drawScoresTheLosersTotalAndClearsTheSave() {
        GameScreen game = game(menu -> menu.drawButton);
        // The player is out and the opponent holds 6+6+1+2 = 15 pips, all of which go to the
        // player; the turn count is expected to move to 2 and the draw save to be emptied to "{}".
        hands(game, tiles(), tiles(6, 6, 1, 2));
        assertTrue(game.checkRoundEnd());
        assertEquals(15, Settings.drawPlayerScore);
        assertEquals(0, Settings.drawEnemyScore);
        assertEquals(2, Settings.drawTurns);
        assertTrue(game.roundStats.playerWon);
        assertEquals(GameState.GAME_END, game.board.layout);
        assertEquals("{}", Gdx.files.local("saves/draw.json").readString());
    }

    @Test
    public void allFivesRoundsTheLosersTotalToTheNearestFive() {
        GameScreen game = game(menu -> menu.allFivesButton);
        // The opponent's 6+6+0+1 = 13 rounds to 15.
        hands(game, tiles(), tiles(6, 6, 0, 1));
        game.checkRoundEnd();
        assertEquals(15, Settings.allFivesPlayerScore);
        // Now the opponent is out and the player holds 6|6 = 12, which rounds down to 10 for the
        // opponent.
        game.board.upperDominoes = new Array<>(tiles(6, 6));
        game.board.lowerDominoes = new Array<>();
        game.checkRoundEnd();
        assertEquals(10, Settings.allFivesEnemyScore);
    }

    @Test
    public void aBlockedRoundGoesToTheLighterHand() {
        GameScreen game = game(menu -> menu.blockButton);
        // Player 1+4 = 5 pips, opponent 3+6 = 9; with no passes the round is not blocked yet.
        hands(game, tiles(1, 4), tiles(3, 6));
        assertFalse("nobody has passed yet", game.checkRoundEnd());
        // Two passes block the round; the lighter player wins and scores the opponent's 9.
        game.passCount = 2;
        assertTrue(game.checkRoundEnd());
        assertTrue(game.roundStats.playerWon);
        assertEquals(9, Settings.blockPlayerScore);

        // The opponent now holds 2+3 = 5, equal to the player's 5, so the round is tied and
        // neither score moves from before.
        game.board.lowerDominoes = new Array<>(tiles(2, 3));
        game.checkRoundEnd();
        assertTrue(game.roundStats.tied);
        assertEquals(9, Settings.blockPlayerScore);
        assertEquals(0, Settings.blockEnemyScore);
    }

    @Test
    public void reachingTheTargetEndsTheGameAndResetsTheMode() {
        GameScreen game = game(menu -> menu.drawButton);
        hands(game, tiles(), tiles(4, 6));
        // Set after the game starts, so this round adds 4+6 = 10 to reach 105, which ends the game
        // and resets the score to 0 and the turn count to 1.
        Settings.drawPlayerScore = 95;
        game.checkRoundEnd();
        assertTrue(game.roundStats.gameOver);
        assertFalse(game.nextRoundButton.isVisible());
        assertEquals(0, Settings.drawPlayerScore);
        assertEquals(1, Settings.drawTurns);

        // A second start gives a new launcher; Settings keeps its static values across it.
        GameScreen fives = game(menu -> menu.allFivesButton);
        hands(fives, tiles(), tiles(4, 6));
        // 135 + 10 = 145 does not end an All Fives game; the next 10 reaches 155, which does.
        Settings.allFivesPlayerScore = 135;
        fives.checkRoundEnd();
        assertFalse("All Fives plays to 150", fives.roundStats.gameOver);
        assertEquals(145, Settings.allFivesPlayerScore);
        fives.board.lowerDominoes = new Array<>(tiles(4, 6));
        fives.checkRoundEnd();
        assertTrue(fives.roundStats.gameOver);
        assertEquals(0, Settings.allFivesPlayerScore);
    }
}
