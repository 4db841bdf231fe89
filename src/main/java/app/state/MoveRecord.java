/*
 * Tracks one domino's move with progress, dragging and active flags and a time; reset returns each
 * field to null, false or zero.
 */
package app.state;

import app.domino.Domino;

public class MoveRecord {

    public Domino domino;
    public float progress;
    public boolean dragging;
    public boolean active;
    public long time;

    public void reset() {
        domino = null;
        progress = 0;
        dragging = false;
        active = false;
        time = 0;
    }
}
