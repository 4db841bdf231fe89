package app.game.model;

/** Object layers indicator. */
public enum Layer {
    /**
     * Codes run 0 to 3 in declaration order, so each code equals ordinal().
     */
    UPPER(0),
    LOWER(1),
    NONE(2),
    BOTH(3);

    /** Layer code as integer. */
    public int code;

    Layer(int code) {
        this.code = code;
    }
}
