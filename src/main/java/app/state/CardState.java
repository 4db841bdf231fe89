/*
 * Mutable display state of one card; reset, also run by the constructor, gives face-down,
 * unselected, no domino, time 0, and -1 for position, scale and alpha.
 */
package app.state;

import app.domino.Domino;

public class CardState {

    public boolean faceUp;
    public boolean selected;
    public float x;
    public float y;
    public float scale;
    public float alpha;
    public Domino domino;
    public long time;

    public CardState() {
        reset();
    }

    public void reset() {
        faceUp = false;
        selected = false;
        x = -1;
        y = -1;
        scale = -1;
        alpha = -1;
        domino = null;
        time = 0;
    }
}
