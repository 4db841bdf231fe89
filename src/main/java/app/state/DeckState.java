/*
 * Dominoes each paired with a Placement, plus a dirty flag; reset empties the same Array in place
 * and clears the flag.
 */
package app.state;

import app.domino.Domino;
import app.domino.Pair;
import com.badlogic.gdx.utils.Array;

public class DeckState {

    public Array<Pair<Domino,Placement>> cards;

    public boolean dirty;

    public DeckState() {
        cards = new Array<Pair<Domino, Placement>>();
    }

    public void reset() {
        cards.clear();
        dirty = false;
    }
}
