/*
 * A shared singleton interpolator that eases out along a quintic curve, fast at first and slow
 * near the end.
 */
package com.elmevia.android.util;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator {

    private static final EaseOutQuintInterpolator instance = new EaseOutQuintInterpolator();

    public static final EaseOutQuintInterpolator getInstance() {
        return instance;
    }

    private EaseOutQuintInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // (x-1)^5+1 maps 0 to 0 and 1 to 1; at 0.5 it gives 0.96875.
        return (float) (Math.pow(input - 1.0f, 5) + 1.0f);
    }
}
