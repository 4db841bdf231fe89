package common.math.helper;

public class Smoothing {

    /**
     * Moves value by the gap between target and current times factor.
     */
    public static float damp(float target, float current, float factor, float value) {
        return value + (target - current) * factor;
    }
}
