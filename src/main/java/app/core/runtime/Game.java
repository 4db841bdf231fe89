/*
 * Maps a game mode to the line object that holds the played tiles, loads skins from the current
 * theme's directory, and writes the settings file and the per-mode save files as JSON through
 * DominoUtils.saveJson. logTurn writes a board under short keys (s, d, ph, eh, dl, fi, si, sl).
 * hasSavedGame reads the same per-mode file back to tell whether there is a game to continue.
 * saveSettings and logTurn wrap a JSONException in a RuntimeException, so a serialization failure
 * surfaces as an unchecked error.
 */
package app.core.runtime;

import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.domino.screen.GameScreen2;
import app.game.model.GameMode;
import app.game.util.DominoUtils;
import app.game.util.Settings;
import app.screen.GameBoard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-wide helpers: the line of a mode, skins, and the settings and saved-game files.
 */
public class Game {

    public static GameBoard createLine(GameMode mode) {
        // Draw and Block share a plain DominoLine, and All Fives gets a SpinnerLine. Any other
        // mode, such as MENU, throws. The message reports GameScreen2's current mode, not the
        // argument.
        switch (mode) {
            case DRAW_DOMINOES:
            case BLOCK_DOMINOES:
                return new DominoLine();
            case ALL_FIVES_DOMINOES:
                return new SpinnerLine();
            default:
                throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
        }
    }

    /**
     * A cleared save holds "{}", which is no game.
     */
    public static boolean hasSavedGame(GameMode mode) {
        // The path comes from DominoUtils.saveFileFor(mode), the same call logTurn uses, so this
        // check and the save agree on the file.
        FileHandle file = Gdx.files.local(DominoUtils.saveFileFor(mode));
        // Whitespace around "{}" is trimmed before the comparison. Any other content, even text
        // that is not valid JSON, counts as a saved game.
        return file.exists() && !file.readString().trim().equals("{}");
    }

    public static Skin loadSkin(String path, String themeDir) {
        // Both the .json skin and its .atlas are read from internal assets at themeDir + path,
        // joined with no separator added, so themeDir must end with one.
        return new Skin(Gdx.files.internal(themeDir + path + ".json"), new TextureAtlas(Gdx.files.internal(themeDir + path + ".atlas")));
    }

    public static Skin loadSkin(String path) {
        // The theme directory is read at call time, so a skin loaded before a theme change keeps
        // the old theme's art.
        return loadSkin(path, DominoUtils.currentThemeDirectory());
    }

    /**
     * Writes the keys GameScreen2.init reads back.
     */
    public static void saveSettings() {
        try {
            JSONObject json = new JSONObject();
            json.put("currentThemeName", Settings.themeName);
            json.put("sound", Settings.soundEnabled);
            json.put("music", Settings.musicEnabled);
            // The round counters are stored under "...Round" keys, while the fields are named
            // "...Turns". A reader must use the key names.
            json.put("drawRound", Settings.drawTurns);
            json.put("drawPlayerScore", Settings.drawPlayerScore);
            json.put("drawEnemyScore", Settings.drawEnemyScore);
            json.put("blockRound", Settings.blockTurns);
            json.put("blockPlayerScore", Settings.blockPlayerScore);
            json.put("blockEnemyScore", Settings.blockEnemyScore);
            json.put("allFivesRound", Settings.allFivesTurns);
            json.put("allFivesPlayerScore", Settings.allFivesPlayerScore);
            json.put("allFivesEnemyScore", Settings.allFivesEnemyScore);
            // Settings go to one fixed file, apart from the per-mode saves.
            DominoUtils.saveJson("saves/settings.json", json);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Saves the board to the mode's save file in the form DominoBoard(JSONObject, ...) reads.
     */
    public static void logTurn(DominoBoard board, GameMode mode) {
        try {
            JSONObject json = new JSONObject();
            // "s" holds the layout's enum name. The tests read it back as the turn state, for
            // example ENEMY_TURN.
            json.put("s", board.layout.name());
            JSONArray deck = new JSONArray();
            // Deck slots keep their positions: an empty slot is written as JSON null, so the
            // indices survive the round trip.
            for (Domino domino : board.slots)
                deck.put(domino == null ? JSONObject.NULL : domino.toJson());
            json.put("d", deck);
            json.put("ph", toJson(board.upperDominoes));
            json.put("eh", toJson(board.lowerDominoes));
            // The cast requires board.line to be a DominoLine. createLine only returns a
            // DominoLine or a SpinnerLine.
            DominoLine line = (DominoLine) board.line;
            json.put("dl", toJson(line.dominoes));
            // The first tile is found by reference (indexOf with true), or -1 is written when
            // there is none. For example, train [2|3, 3|5] with first being that 2|3 object gives
            // 0.
            json.put("fi", line.first == null ? -1 : line.dominoes.indexOf(line.first, true));
            // The spinner's index and its branch list are written only once a spinner exists, so a
            // reader must treat "si" and "sl" as optional.
            if (line instanceof SpinnerLine && ((SpinnerLine) line).spinner != null) {
                SpinnerLine spinnerLine = (SpinnerLine) line;
                json.put("si", spinnerLine.dominoes2.indexOf(spinnerLine.spinner, true));
                json.put("sl", toJson(spinnerLine.dominoes2));
            }
            DominoUtils.saveJson(DominoUtils.saveFileFor(mode), json);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each element is written with domino.toJson(), so the lists passed here must hold no null
     * entries.
     */
    public static JSONArray toJson(Array<Domino> dominoes) throws JSONException {
        JSONArray array = new JSONArray();
        for (Domino domino : dominoes)
            array.put(domino.toJson());
        return array;
    }
}
