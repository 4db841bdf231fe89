/*
 * Round-end label state: alpha, position, shown and over flags, a timer and a message; reset sets
 * every number to zero, flags false, message null.
 */
package app.state;

public class RoundState {

    /** The label's alpha; 0 hides it. */
    public float pot;

    public float x;

    public float y;

    public boolean shown;

    public boolean over;

    public float timer;

    public String message;

    public void reset() {
        pot = 0;
        x = 0;
        y = 0;
        shown = false;
        over = false;
        timer = 0;
        message = null;
    }
}
