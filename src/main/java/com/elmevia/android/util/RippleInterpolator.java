package com.elmevia.android.util;

import android.view.animation.Interpolator;

/**
 * Ease-out curve for ripples: fast at first, slowing as the circle reaches its size.
 */
public class RippleInterpolator implements Interpolator {

    private static final RippleInterpolator instance = new RippleInterpolator();

    public static final RippleInterpolator getInstance() {
        return instance;
    }

    private RippleInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // 1 - (1 - t)^2 maps 0 to 0 and 1 to 1; at 0.5 it gives 0.75.
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
