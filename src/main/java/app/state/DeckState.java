package app.state;

import app.domino.Domino;
import app.domino.Pair;
import c.b.a.q.a_2;

public class DeckState {

    public a_2<Pair<Domino,Placement>> cards;

    public boolean dirty;

    public DeckState() {
        cards = new a_2<Pair<Domino, Placement>>();
    }

    /**
     * Keeps the same cards object and calls its clear, then sets dirty back to false.
     */
    public void reset() {
        cards.clear();
        dirty = false;
    }
}
