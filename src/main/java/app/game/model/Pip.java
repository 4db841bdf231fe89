package app.game.model;

/**
 * The seven pip counts of a tile half; value equals the ordinal.
 */
public enum Pip {
    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6);

    public final int value;

    Pip(int value) {
        this.value = value;
    }
}
