package app.state;

public class Placement {

    public float distance;
    public float turnSpeed;
    public float targetX;
    public float targetY;
    public boolean toTrain;
    public int count;

    /**
     * targetX goes to -1 rather than 0, while targetY goes to 1. A new instance holds all zeros
     * until this runs.
     */
    public void reset() {
        distance = 0;
        turnSpeed = 0;
        targetX = -1;
        targetY = 1;
        toTrain = false;
        count = 0;
    }

    /**
     * count is left untouched; only reset zeroes it.
     */
    public void set(float distance, float turnSpeed, float targetX, float targetY, boolean toTrain) {
        this.distance = distance;
        this.turnSpeed = turnSpeed;
        this.targetX = targetX;
        this.targetY = targetY;
        this.toTrain = toTrain;
    }
}
