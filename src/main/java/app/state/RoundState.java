package app.state;

public class RoundState {

    public float pot;

    public float chips;

    public float bet;

    public boolean folded;

    public boolean over;

    public float timer;

    public String message;

    /**
     * Restores the values a new instance starts with, including a null message.
     */
    public void reset() {
        pot = 0;
        chips = 0;
        bet = 0;
        folded = false;
        over = false;
        timer = 0;
        message = null;
    }
}
