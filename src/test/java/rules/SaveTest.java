/*
 * Two round trips are checked. An All Fives board with a spinner and tiles above and below it is
 * written by Game.logTurn, rebuilt from saves/all_fives.json and compared with the original as
 * text. Settings are written by Game.saveSettings, partly changed in memory, and a new start must
 * bring back the written values.
 */
package rules;

import static app.game.model.Layer.BOTH;
import static app.game.model.Layer.LOWER;
import static app.game.model.Layer.NONE;
import static app.game.model.Layer.UPPER;
import static app.game.model.Orientation.HORIZONTAL_RIGHT;
import static app.game.model.Orientation.VERTICAL_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rules.Tiles.line;
import static rules.Tiles.tile;

import app.core.runtime.Game;
import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.line.SpinnerLine;
import app.game.model.Direction;
import app.game.model.GameMode;
import app.game.model.GameState;
import app.game.util.Settings;

import com.badlogic.gdx.Gdx;

import org.json.JSONObject;
import org.junit.Test;

import phone.OnPhone;
import phone.Phone;

/** What the game writes to its files comes back the same. */
public class SaveTest extends OnPhone {

    @Test
    public void aSavedAllFivesBoardLoadsBackTheSame() throws Exception {
        Phone phone = Phone.start();
        phone.untilLoaded();
        phone.press(Phone.screen().menu.allFivesButton);
        DominoBoard board = Phone.screen().game.board;
        // Three tiles left to right, 1|4, 4|4 and 4|6; the middle double stands upright with no
        // free side.
        SpinnerLine train = line((SpinnerLine) board.line, tile(1, 4, HORIZONTAL_RIGHT, UPPER),
                tile(4, 4, VERTICAL_UP, NONE), tile(4, 6, HORIZONTAL_RIGHT, LOWER));
        train.append(train.dominoes.get(1));
        // Adds one tile below and one above the line, so the second branch, dominoes2, has content
        // to save.
        train.placeCard(tile(2, 4, VERTICAL_UP, UPPER), Direction.DOWN);
        train.placeCard(tile(4, 5, VERTICAL_UP, LOWER), Direction.UP);
        // An empty slot is saved as well; describe prints it as "-".
        board.slots[3] = null;
        // A layout other than the one the game was in, so the saved state is shown to come back
        // rather than default.
        board.layout = GameState.ENEMY_TURN;

        Game.logTurn(board, GameMode.ALL_FIVES_DOMINOES);
        // The loaded board takes its theme and background from the running screen and the original
        // board, so only the saved JSON can differ.
        DominoBoard loaded = new DominoBoard(new JSONObject(Gdx.files.local("saves/all_fives.json").readString()),
                Phone.screen().currentTheme, Settings.themeName, board.background);
        assertEquals(describe(board), describe(loaded));
    }

    /**
     * Compares by text: layout, every slot and line tile with its position, both hands, the line's
     * first tile, its spinner and the second branch. Positions are included, so a tile that loads
     * at another place fails the test even if the tiles match.
     */
    private static String describe(DominoBoard board) {
        SpinnerLine train = (SpinnerLine) board.line;
        StringBuilder out = new StringBuilder(board.layout + "\n");
        for (Domino domino : board.slots) out.append(domino == null ? "-" : at(domino)).append(' ');
        out.append("\n").append(board.upperDominoes).append("\n").append(board.lowerDominoes);
        for (Domino domino : train.dominoes) out.append(' ').append(at(domino));
        return out.append("\nfirst ").append(train.first).append(" spinner ").append(train.spinner)
                .append(' ').append(train.dominoes2).toString();
    }

    private static String at(Domino domino) {
        return domino + "@" + domino.getX() + "," + domino.getY();
    }

    @Test
    public void settingsComeBackAtTheNextStart() {
        Phone.start();
        Settings.soundEnabled = false;
        Settings.musicEnabled = false;
        Settings.themeName = "Blue";
        Settings.drawTurns = 3;
        Settings.blockPlayerScore = 7;
        Settings.allFivesEnemyScore = 20;
        Game.saveSettings();
        // These changes come after the save, so the next start must undo them. That shows start
        // reads the file rather than keeping the static values.
        Settings.soundEnabled = true;
        Settings.themeName = "Green";
        Settings.drawTurns = 1;

        Phone.start();
        assertFalse(Settings.soundEnabled);
        assertFalse(Settings.musicEnabled);
        assertEquals("Blue", Settings.themeName);
        assertEquals(3, Settings.drawTurns);
        assertEquals(7, Settings.blockPlayerScore);
        assertEquals(20, Settings.allFivesEnemyScore);
    }
}
