package com.common.math.ops;

public class FloatOps {

    /**
     * a * b + c + d.
     */
    public static float combine(float a, float b, float c, float d) {
        return a * b + c + d;
    }
}
