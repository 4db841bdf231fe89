// Small helpers for the round tests: start a mode from the menu, lay out the hands and the deck
// while the game waits in PRE_START, find tiles, and read what the table shows.
package play;

import static org.junit.Assert.assertTrue;

import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.line.DominoLine;
import app.domino.screen.GameScreen;
import app.domino.screen.OptionsScreen;
import app.game.model.GameState;
import app.game.util.Layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import phone.Phone;

final class RoundDesk {
    private RoundDesk() {
    }

    /** Starts the game, presses the mode's menu button and waits for the deal (PRE_START). */
    static Phone start(Function<OptionsScreen, Actor> button) {
        Phone phone = Phone.start();
        phone.untilLoaded();
        assertTrue("mode button shown", phone.press(button.apply(Phone.screen().menu)));
        assertTrue("dealt", phone.untilState(GameState.PRE_START, 2));
        return phone;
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

    /** One place a tile can lie in: a hand or a deck slot, with its look. */
    private static final class Spot {
        final Array<Domino> hand;
        final int index;
        final float x, y, w, h;
        final boolean flipped;
        final Color color;

        Spot(Array<Domino> hand, int index, Domino d) {
            this(hand, index, d.getX(), d.getY(), d.faceSprite.getWidth(), d.faceSprite.getHeight(), d.flipped, d.faceSprite.getColor());
        }

        Spot(Array<Domino> hand, int index, float x, float y, float w, float h, boolean flipped, Color color) {
            this.hand = hand;
            this.index = index;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.flipped = flipped;
            this.color = new Color(color);
        }

        /** The next place to the right in the same row. */
        Spot next() {
            return new Spot(hand, index + 1, x + Layout.unitSize + Layout.smallUnit, y, w, h, flipped, color);
        }

        void put(Domino d, Domino[] slots) {
            if (hand != null && index < hand.size) hand.set(index, d);
            else if (hand != null) hand.add(d);
            else slots[index] = d;
            d.setSize(w, h);
            d.setPosition(x, y);
            d.flipped = flipped;
            d.faceSprite.setColor(color);
            d.backSprite.setColor(color);
        }
    }

    /**
     * Lays out the table while the game waits in PRE_START: the player's and the opponent's hands
     * get exactly the tiles named ("6-6 5-4"), in that order, in the places the deal gave. The
     * deck gets the tiles named in deck, or when deck is null every tile not in a hand; the other
     * deck slots are left empty. A hand longer than the deal goes on in the same row.
     */
    static void arrange(String player, String opponent, String deck) {
        DominoBoard board = board();
        List<Domino> all = new ArrayList<>();
        List<Spot> upper = new ArrayList<>(), lower = new ArrayList<>(), slots = new ArrayList<>();
        for (int i = 0; i < board.upperDominoes.size; i++) {
            all.add(board.upperDominoes.get(i));
            upper.add(new Spot(board.upperDominoes, i, board.upperDominoes.get(i)));
        }
        for (int i = 0; i < board.lowerDominoes.size; i++) {
            all.add(board.lowerDominoes.get(i));
            lower.add(new Spot(board.lowerDominoes, i, board.lowerDominoes.get(i)));
        }
        for (int i = 0; i < board.slots.length; i++) {
            all.add(board.slots[i]);
            slots.add(new Spot(null, i, board.slots[i]));
        }
        List<Domino> p = pick(all, player), o = pick(all, opponent);
        List<Domino> d = deck == null ? new ArrayList<>(all) : pick(all, deck);
        while (upper.size() < p.size()) upper.add(upper.get(upper.size() - 1).next());
        board.upperDominoes.truncate(p.size());
        board.lowerDominoes.truncate(o.size());
        for (int i = 0; i < p.size(); i++) upper.get(i).put(p.get(i), board.slots);
        for (int i = 0; i < o.size(); i++) lower.get(i).put(o.get(i), board.slots);
        for (int i = 0; i < slots.size(); i++) {
            if (i < d.size()) slots.get(i).put(d.get(i), board.slots);
            else board.slots[i] = null;
        }
    }

    private static List<Domino> pick(List<Domino> all, String tiles) {
        List<Domino> out = new ArrayList<>();
        if (tiles.isBlank()) return out;
        for (String name : tiles.trim().split("\\s+")) {
            Domino d = find(all, name);
            all.remove(d);
            out.add(d);
        }
        return out;
    }

    private static Domino find(Iterable<Domino> tiles, String name) {
        String[] pips = name.split("-");
        int a = Integer.parseInt(pips[0]), b = Integer.parseInt(pips[1]);
        for (Domino d : tiles)
            if ((d.upperPip.value == a && d.lowerPip.value == b) || (d.upperPip.value == b && d.lowerPip.value == a))
                return d;
        throw new AssertionError("no tile " + name);
    }

    /** The tile with these pips in the player's hand. */
    static Domino mine(String name) {
        return find(board().upperDominoes, name);
    }

    /** The tile with these pips on the train. */
    static Domino onTrain(String name) {
        return find(train().dominoes, name);
    }

    static int deckCount() {
        int n = 0;
        for (Domino d : board().slots) if (d != null) n++;
        return n;
    }

    static String names(Array<Domino> tiles) {
        StringBuilder out = new StringBuilder();
        for (Domino d : tiles) out.append(out.length() == 0 ? "" : " ").append(d.upperPip.value).append('-').append(d.lowerPip.value);
        return out.toString();
    }

    /** Screen pixels (origin top left) of a train tile's centre. */
    static Vector3 trainOnScreen(Domino d) {
        return Phone.onScreen(d, game().uiCamera);
    }

    /** Runs until the game leaves PRE_START (a side's turn begins). */
    static void untilDealt(Phone phone) {
        for (int i = 0; i < 250 && Phone.state() == GameState.PRE_START; i++) phone.frame();
    }

    /** Drags a hand tile onto the middle of the screen and runs until the move is done. */
    static void play(Phone phone, String tile) {
        phone.playTile(mine(tile));
        for (int i = 0; i < 200 && Phone.state() == GameState.PLAYER_TURN; i++) phone.frame();
    }

    /** Runs until it is the player's turn and nothing moves any more. */
    static void untilMyTurn(Phone phone) {
        assertTrue("player's turn, not " + Phone.state(), phone.untilState(GameState.PLAYER_TURN, 30));
        phone.frames(2);
    }

    /** The open pip at the left end of the train (a lone tile shows its lower pip on the left). */
    static int leftPip(DominoLine line) {
        Domino first = line.getFirstDomino();
        if (line.dominoes.size == 1) return first.lowerPip.value;
        return open(first);
    }

    /** The open pip at the right end of the train. */
    static int rightPip(DominoLine line) {
        Domino last = line.getLastDomino();
        if (line.dominoes.size == 1) return last.upperPip.value;
        return open(last);
    }

    private static int open(Domino end) {
        switch (end.freeSides) {
            case UPPER: return end.upperPip.value;
            case LOWER: return end.lowerPip.value;
            default: return end.doubleTile ? end.upperPip.value : -1;
        }
    }
}
