package app.timer;

public class ElapsedTimer {

    public float elapsed;

    public float threshold;

    public ElapsedTimer(float threshold) {
        this.threshold = threshold;
        this.elapsed = 0;
    }

    // Adds the interval and reports whether the threshold has been reached.
    public boolean advance(float interval) {
        // elapsed is never reset here, so after the threshold is reached, later non-negative
        // intervals keep returning true.
        elapsed += interval;
        return elapsed >= threshold;
    }
}
