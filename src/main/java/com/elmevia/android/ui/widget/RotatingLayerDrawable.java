/*
 * A layer drawable that rotates its whole canvas around the centre of its first layer's intrinsic
 * size. animateToggle starts a 300 ms spin on a host view and flips the flipped flag. Each frame
 * of the spin sets rotation from ±180 toward 0, and draw turns the canvas by (flipped ? 180 : 360)
 * minus rotation. The spin therefore always ends at 180 degrees when flipped and at 360 (upright)
 * otherwise.
 */
package com.elmevia.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.elmevia.android.util.EaseOutQuintInterpolator;

public class RotatingLayerDrawable extends LayerDrawable {

    private int rotation;
    private boolean flipped;

    private static final Interpolator interpolator = EaseOutQuintInterpolator.getInstance();
    private Drawable firstDrawable;
    private final boolean reverseRotation;

    public RotatingLayerDrawable(Drawable[] layers) {
        this(layers, false);
    }

    public RotatingLayerDrawable(Drawable[] layers, boolean reverseRotation) {
        super(layers);
        this.firstDrawable = layers[0];
        this.reverseRotation = reverseRotation;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The pivot is half the first layer's intrinsic width and height, using integer division
        // and measured from the canvas origin rather than from the bounds.
        canvas.rotate((flipped ? 180 : 360) - rotation, firstDrawable.getIntrinsicWidth() / 2, firstDrawable.getIntrinsicHeight() / 2);
        super.draw(canvas);
        canvas.restore();
    }

    public void animateToggle(View view) {
        Animation animation = new SpinAnimation();
        animation.setDuration(300);
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
        // The flag is toggled after the animation starts; its frames run later and read the new
        // value, so the spin heads to the new state.
        flipped = !flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidateSelf();
    }

    private class SpinAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: when flipping, t = 0 gives rotation 180 and angle 0, and t = 1 gives angle
            // 180. When unflipping with reverseRotation, angle = 360 + 180(1 - t), which turns the
            // opposite way.
            rotation = (reverseRotation && !flipped ? -1 : 1) * (int) (180 * (1 - interpolatedTime));
            invalidateSelf();
        }
    }
}
