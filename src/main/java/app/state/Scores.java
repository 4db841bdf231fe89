package app.state;

/**
 * All Fives points a drop on each end would score, -1 while not computed, and where they show.
 */
public class Scores {

    public int leftScore = -1;
    public int rightScore = -1;
    public int downScore = -1;
    public int upScore = -1;
    public float leftX, leftY;
    public float rightX, rightY;
    public float downX, downY;
    public float upX, upY;
}
