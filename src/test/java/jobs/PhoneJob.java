// Shared steps for the job tests: start the launcher on the phone stand-in, press what is shown,
// play turns as a person would, and read what the screen shows and what is saved.
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.line.DominoLine;
import app.domino.screen.GameScreen;
import app.domino.screen.OptionsScreen;
import app.game.model.GameState;
import app.game.util.DominoLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import phone.OnPhone;
import phone.Phone;

abstract class PhoneJob extends OnPhone {
    Phone phone;

    /** The phone is switched on and the game has loaded its textures: the menu is up. */
    void start() {
        phone = Phone.start();
        phone.untilLoaded();
    }

    /** The game's local storage (Gdx.files.local) for this test's install, usable before start(). */
    static Path savesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("saves");
    }

    /** A file the game left in its local storage in an earlier session (written before start()). */
    static void earlierSave(String name, String json) throws IOException {
        Files.createDirectories(savesDir());
        Files.writeString(savesDir().resolve(name), json, StandardCharsets.UTF_8);
    }

    static String saved(String name) {
        FileHandle file = Gdx.files.local("saves/" + name);
        return file.exists() ? file.readString("UTF-8") : null;
    }

    static JSONObject savedJson(String name) throws JSONException {
        String text = saved(name);
        if (text == null) fail("saves/" + name + " was not written");
        return new JSONObject(text);
    }

    static OptionsScreen menu() {
        return Phone.screen().menu;
    }

    static GameScreen game() {
        return Phone.screen().game;
    }

    static DominoBoard board() {
        return game().board;
    }

    static DominoLine train() {
        return (DominoLine) board().line;
    }

    /** Taps a button the person can see; fails when it is not shown. */
    void press(String name, Actor button) {
        assertTrue(name + " should be shown", phone.press(button));
    }

    void until(GameState state, float seconds) {
        assertTrue("still " + Phone.state() + ", expected " + state, phone.untilState(state, seconds));
    }

    /** From the menu with no saved Draw game: Draw Dominoes, then wait for the player's turn. */
    void startDrawGame() {
        press("drawButton", menu().drawButton);
        until(GameState.PLAYER_TURN, 10);
    }

    /** The first tile of the hand that fits the train (any tile while the train is empty). */
    static Domino playable() {
        for (Domino domino : board().upperDominoes)
            if (DominoLayout.hasPlayableDomino(board().line, Array.with(domino))) return domino;
        fail("no playable tile in " + tiles(board().upperDominoes));
        return null;
    }

    /** The player drags a fitting tile onto the train; the game moves on to the opponent. */
    void playerMoves() {
        phone.playTile(playable());
        until(GameState.ENEMY_TURN, 5);
    }

    /** The player's move and the opponent's answer, until it is the player's turn again. */
    void playOneTurn() {
        playerMoves();
        until(GameState.PLAYER_TURN, 10);
    }

    static String tile(Domino domino) {
        return domino == null ? "-" : domino.upperPip.value + "|" + domino.lowerPip.value;
    }

    static String tiles(Iterable<Domino> dominoes) {
        StringBuilder out = new StringBuilder();
        for (Domino domino : dominoes) out.append(out.length() == 0 ? "" : " ").append(tile(domino));
        return out.toString();
    }

    static String tiles(Domino[] dominoes) {
        return tiles(java.util.Arrays.asList(dominoes));
    }

    /** Tiles of a saved list, in the same form; a null slot is "-". */
    static String tiles(org.json.JSONArray array) throws JSONException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            JSONObject t = array.optJSONObject(i);
            out.append(i == 0 ? "" : " ").append(t == null ? "-" : t.getInt("up") + "|" + t.getInt("low"));
        }
        return out.toString();
    }

    static void assertSavedFlag(String key, boolean expected) throws JSONException {
        assertEquals("settings.json " + key, expected, savedJson("settings.json").opt(key));
    }
}
