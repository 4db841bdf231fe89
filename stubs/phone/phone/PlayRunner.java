// Stand-in for a person holding the phone: starts the game on the phone stand-in and plays a
// play file, one line at a time, printing after each line what the person would see.
//
//   mvn -q test -Dtest=PlayRunner -Dplay=stubs/phone/sample.play
//
// Lines (screen pixels, 480 x 800, origin top left; '#' starts a comment):
//   tap X Y                 drag X1 Y1 X2 Y2          back              wait SECONDS
//   press FIELD             tap a shown button of the current screen (OptionsScreen on the
//                           menu, else GameScreen), named by its field, e.g. press drawButton
//   play N                  drag the player's N-th hand tile (from 1) onto the middle of the screen
//   deck N                  tap the N-th tile left in the deck (from 1)
//   until STATE [SECONDS]   run until the game is in that GameState (default 60 s)
package phone;

import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.domino.screen.GameScreen;
import app.domino.screen.GameScreen2;
import app.domino.screen.OptionsScreen;
import app.game.model.GameMode;
import app.game.model.GameMode2;
import app.game.model.GameState;
import app.game.util.DominoUtils;
import app.state.RoundStats;

import c.d.b.a.h.a.lw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PlayRunner extends OnPhone {
    Phone phone;
    private final Map<String, String> savesSeen = new HashMap<>();

    @Test
    public void play() throws IOException {
        String path = System.getProperty("play");
        if (path == null || path.isBlank())
            fail("no play file: run mvn -q test -Dtest=PlayRunner -Dplay=path/to/file.play");
        List<String> lines = Files.readAllLines(Path.of(path));
        phone = Phone.start();
        phone.untilLoaded();
        System.out.println("== start");
        System.out.print(look());
        int failed = 0, adsShown = lw.shows;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("== " + (i + 1) + ": " + line);
            try {
                run(line.split("\\s+"));
            } catch (CannotDo e) {
                failed++;
                System.out.println("cannot do: " + line + " (" + e.getMessage() + ")");
            } catch (RuntimeException | Error e) {
                failed++;
                System.out.println("cannot do: " + line + " (the game failed: " + e + ")");
                e.printStackTrace(System.out);
            }
            if (lw.shows > adsShown)
                System.out.println("ad: an interstitial was shown and dismissed");
            adsShown = lw.shows;
            System.out.print(look());
        }
        System.out.println("== end of " + path + (failed == 0 ? "" : ", " + failed + " line(s) could not be done"));
    }

    /** A line that cannot be done; the reason is printed and the play goes on. */
    private static class CannotDo extends RuntimeException {
        CannotDo(String reason) {
            super(reason);
        }
    }

    void run(String[] w) {
        switch (w[0]) {
            case "tap":
                args(w, 2);
                phone.tap(num(w[1]), num(w[2]));
                break;
            case "drag":
                args(w, 4);
                phone.drag(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
                break;
            case "back":
                args(w, 0);
                phone.back();
                break;
            case "wait":
                args(w, 1);
                phone.waitSeconds(num(w[1]));
                break;
            case "press":
                args(w, 1);
                press(w[1]);
                break;
            case "play":
                args(w, 1);
                play((int) num(w[1]));
                break;
            case "deck":
                args(w, 1);
                deck((int) num(w[1]));
                break;
            case "until": {
                if (w.length != 2 && w.length != 3) throw new CannotDo("until takes a state and maybe seconds");
                GameState wanted;
                try {
                    wanted = GameState.valueOf(w[1]);
                } catch (IllegalArgumentException e) {
                    throw new CannotDo("no game state " + w[1]);
                }
                float seconds = w.length == 3 ? num(w[2]) : 60;
                if (!phone.untilState(wanted, seconds))
                    throw new CannotDo("still " + Phone.state() + " after " + seconds + " s");
                break;
            }
            default:
                throw new CannotDo("unknown command " + w[0]);
        }
    }

    private static void args(String[] w, int n) {
        if (w.length != n + 1) throw new CannotDo(w[0] + " takes " + n + " argument(s)");
    }

    private static float num(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            throw new CannotDo("not a number: " + s);
        }
    }

    private static boolean onMenu() {
        GameScreen2 screen = Phone.screen();
        return screen.mode == null || screen.mode == GameMode.MENU;
    }

    /** The screen object whose buttons are shown: the menu or the game. */
    private static Object currentScreen() {
        GameScreen2 screen = Phone.screen();
        return onMenu() ? screen.menu : screen.game;
    }

    private void press(String name) {
        Object screen = currentScreen();
        if (screen == null) throw new CannotDo("no screen yet");
        Object value;
        try {
            value = screen.getClass().getField(name).get(screen);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new CannotDo("no button " + name + " on " + (onMenu() ? "the menu" : "the game screen"));
        }
        if (value == null) throw new CannotDo(name + " is not shown");
        if (!(value instanceof Actor)) throw new CannotDo(name + " is not a button");
        if (!phone.press((Actor) value)) throw new CannotDo(name + " is not shown");
    }

    private static GameScreen game() {
        if (onMenu() || Phone.screen().game == null || Phone.screen().game.board == null)
            throw new CannotDo("no game on the screen");
        return Phone.screen().game;
    }

    private void play(int n) {
        Array<Domino> hand = game().board.upperDominoes;
        if (n < 1 || n > hand.size) throw new CannotDo("the hand has " + hand.size + " tile(s)");
        phone.playTile(hand.get(n - 1));
    }

    private void deck(int n) {
        int seen = 0;
        for (Domino domino : game().board.slots) {
            if (domino == null || ++seen != n) continue;
            phone.tapDeckTile(domino);
            return;
        }
        throw new CannotDo("the deck has " + seen + " tile(s)");
    }

    // ---- what a person would see ----

    String look() {
        StringBuilder out = new StringBuilder();
        GameScreen2 screen = Phone.screen();
        out.append("mode: ").append(screen.mode).append("  theme: ").append(screen.themeName).append('\n');
        if (onMenu()) {
            OptionsScreen menu = screen.menu;
            out.append("page: ").append(menu == null || menu.mode == null ? "(loading)" : menu.mode).append('\n');
            if (menu != null && menu.mode == GameMode2.THEMES)
                out.append("previewed: ").append(menu.themeEntries.get(menu.themeIndex).first).append('\n');
            else if (menu != null && menu.mode != null && menu.mode != GameMode2.MENU) {
                GameMode mode = menu.mode.toGameMode();
                out.append("panel: Round: ").append(DominoUtils.turnsFor(mode))
                        .append(" / Your Score: ").append(DominoUtils.getScore(mode, true))
                        .append(" / Opponent Score: ").append(DominoUtils.getScore(mode, false)).append('\n');
            }
        } else if (screen.game != null && screen.game.board != null) {
            GameScreen game = screen.game;
            DominoBoard board = game.board;
            out.append("state: ").append(board.layout).append('\n');
            out.append("round: ").append(DominoUtils.currentTurnCount())
                    .append("  you: ").append(DominoUtils.getCurrentScore(true))
                    .append("  opponent: ").append(DominoUtils.getCurrentScore(false)).append('\n');
            out.append("your hand: ").append(tiles(board.upperDominoes)).append('\n');
            out.append("opponent's hand: ").append(opponent(board.lowerDominoes)).append('\n');
            if (board.line instanceof DominoLine) {
                DominoLine line = (DominoLine) board.line;
                out.append("train: ").append(tiles(line.dominoes)).append('\n');
                if (line instanceof SpinnerLine && ((SpinnerLine) line).spinner != null) {
                    SpinnerLine spinnerLine = (SpinnerLine) line;
                    out.append("spinner: ").append(tile(spinnerLine.spinner))
                            .append("  down to up: ").append(tiles(spinnerLine.dominoes2)).append('\n');
                }
            }
            int deck = 0;
            if (board.slots != null)
                for (Domino domino : board.slots) if (domino != null) deck++;
            out.append("deck: ").append(deck).append('\n');
            if (game.noMovesLabel != null && game.noMovesLabel.pot > 0)
                out.append("message: ").append(game.noMovesLabel.message).append('\n');
            if (game.scoreLabel != null && game.scoreLabel.message != null)
                out.append("score label: ").append(game.scoreLabel.message).append('\n');
            if (board.layout == GameState.GAME_END && game.roundStats != null) {
                RoundStats stats = game.roundStats;
                out.append("panel: ");
                if (stats.gameOver) out.append("GAME OVER! / ");
                out.append(stats.tied ? "DRAW!" : (stats.playerWon ? "YOU WON!" : "OPPONENT WON!"))
                        .append(" / YOUR SCORE: ").append(stats.playerTotal + stats.playerGain)
                        .append(" / OPPONENT'S SCORE: ").append(stats.opponentTotal + stats.opponentGain)
                        .append('\n');
            }
        }
        out.append("buttons: ").append(buttons(currentScreen())).append('\n');
        saves(out);
        return out.toString();
    }

    private static String tile(Domino domino) {
        return domino.upperPip.value + "|" + domino.lowerPip.value;
    }

    private static String tiles(Array<Domino> dominoes) {
        if (dominoes == null || dominoes.isEmpty()) return "-";
        StringBuilder out = new StringBuilder();
        for (Domino domino : dominoes) out.append(out.length() == 0 ? "" : " ").append(tile(domino));
        return out.toString();
    }

    /** Face-up tiles by their pips, face-down ones only counted. */
    private static String opponent(Array<Domino> dominoes) {
        int down = 0;
        StringBuilder out = new StringBuilder();
        for (Domino domino : dominoes) {
            if (domino.flipped) out.append(tile(domino)).append(' ');
            else down++;
        }
        if (down > 0) out.append(down).append(" face down");
        return out.length() == 0 ? "-" : out.toString().trim();
    }

    /** Names of the screen's button fields that are shown on the screen right now. */
    private static String buttons(Object screen) {
        if (screen == null) return "-";
        StringBuilder out = new StringBuilder();
        for (Field field : screen.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !Actor.class.isAssignableFrom(field.getType())) continue;
            try {
                if (Phone.shown((Actor) field.get(screen)))
                    out.append(out.length() == 0 ? "" : " ").append(field.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.length() == 0 ? "-" : out.toString();
    }

    /** The files under saves/ with their contents (only "unchanged" when seen before). */
    private void saves(StringBuilder out) {
        FileHandle[] files = Gdx.files.local("saves").list();
        if (files.length == 0) {
            out.append("saves: -\n");
            return;
        }
        out.append("saves:\n");
        for (FileHandle file : files) {
            String text = file.readString("UTF-8");
            boolean same = text.equals(savesSeen.put(file.name(), text));
            out.append("  ").append(file.name()).append(": ").append(same ? "(unchanged)" : text).append('\n');
        }
    }
}
