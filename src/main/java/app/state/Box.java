package app.state;

/**
 * Where the round and score counters are drawn: one height and the x of each of the three texts.
 */
public class Box {

    public float labelY;
    public float roundX;
    public float youX;
    public float opponentX;
}
