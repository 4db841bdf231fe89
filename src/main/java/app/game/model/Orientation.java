package app.game.model;

/**
 * Named for where the tile's upper pip points; angle is the sprite rotation in radians and value
 * equals the ordinal.
 */
public enum Orientation {
    VERTICAL_UP(0f),
    VERTICAL_DOWN((float) Math.PI),
    HORIZONTAL_LEFT((float) (Math.PI / 2)),
    HORIZONTAL_RIGHT((float) (-Math.PI / 2));

    public final float angle;
    public final int value;

    Orientation(float angle) {
        this.angle = angle;
        this.value = ordinal();
    }

    /**
     * Half turn.
     */
    public Orientation mirror() {
        switch (this) {
            case VERTICAL_UP: return VERTICAL_DOWN;
            case VERTICAL_DOWN: return VERTICAL_UP;
            case HORIZONTAL_LEFT: return HORIZONTAL_RIGHT;
            default: return HORIZONTAL_LEFT;
        }
    }

    /**
     * Swaps VERTICAL_UP with HORIZONTAL_RIGHT and VERTICAL_DOWN with HORIZONTAL_LEFT.
     */
    public Orientation flip() {
        switch (this) {
            case VERTICAL_UP: return HORIZONTAL_RIGHT;
            case HORIZONTAL_RIGHT: return VERTICAL_UP;
            case VERTICAL_DOWN: return HORIZONTAL_LEFT;
            default: return VERTICAL_DOWN;
        }
    }

    /**
     * Clockwise quarter turn.
     */
    public Orientation next() {
        switch (this) {
            case VERTICAL_UP: return HORIZONTAL_RIGHT;
            case HORIZONTAL_RIGHT: return VERTICAL_DOWN;
            case VERTICAL_DOWN: return HORIZONTAL_LEFT;
            default: return VERTICAL_UP;
        }
    }
}
