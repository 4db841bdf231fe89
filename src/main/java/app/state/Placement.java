package app.state;

public class Placement {

    public float posX;
    public float posY;
    public float rotation;
    public float scale;
    public boolean flipped;
    public int count;

    /**
     * rotation goes to -1 rather than 0, while scale goes to 1. A new instance holds all zeros
     * until this runs.
     */
    public void reset() {
        posX = 0;
        posY = 0;
        rotation = -1;
        scale = 1;
        flipped = false;
        count = 0;
    }

    /**
     * count is left untouched; only reset zeroes it.
     */
    public void set(float x, float y, float rotation, float scale, boolean flipped) {
        posX = x;
        posY = y;
        this.rotation = rotation;
        this.scale = scale;
        this.flipped = flipped;
    }
}
