/*
 * Paints a looping ripple of growing colored circles inside a rectangle of a host View, as part of
 * that view's drawing. start and stop only record animation-clock times and invalidate the view.
 * draw works out each frame from the elapsed time and asks for another animation frame while the
 * ripple runs or fades out. setBounds must be called before draw, because an empty rectangle clips
 * everything away.
 */
package com.elmevia.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.elmevia.android.util.RippleInterpolator;

/**
 * Ripple layout effect
 */
public class RippleDrawer {

    private static final Interpolator INTERPOLATOR = RippleInterpolator.getInstance();

    private final Paint paint = new Paint();

    private final RectF layerRect = new RectF();
    private Rect bounds = new Rect();

    private View view;

    private float radius;
    /**
     * Animation-clock time the cycle is measured from; it keeps counting while the ripple fades
     * out.
     */
    private long showStartTime;

    private boolean active;
    /**
     * Time the fade-out began. A value of 0 means no fade-out is pending, which lets draw skip all
     * ripple work.
     */
    private long hideStartTime;

    private int colorFirst;
    private int colorSecond;
    private int colorThird;
    private int colorFourth;

    public RippleDrawer(View view) {
        this.view = view;

        // Default palette: black, with opacity falling from the first color to the fourth.
        colorFirst = 0xb3000000;
        colorSecond = 0x80000000;
        colorThird = 0x4d000000;
        colorFourth = 0x1a000000;
    }

    public void setColors(int colorFirst, int colorSecond, int colorThird, int colorFourth) {
        this.colorFirst = colorFirst;
        this.colorSecond = colorSecond;
        this.colorThird = colorThird;
        this.colorFourth = colorFourth;
    }

    public void start() {
        // Calling start while the ripple is already running keeps the current cycle instead of
        // restarting it.
        if (!active) {
            radius = 0;
            showStartTime = AnimationUtils.currentAnimationTimeMillis();
            active = true;
            view.postInvalidate();
        }
    }

    public void stop() {
        // After this, draw keeps animating for one more second of fade-out, timed from
        // hideStartTime.
        if (active) {
            radius = 0;
            hideStartTime = AnimationUtils.currentAnimationTimeMillis();
            active = false;
            view.postInvalidate();
        }
    }

    public void draw(Canvas canvas) {
        float cx;
        float cy;
        float time;

        int width = bounds.width();
        final int top = bounds.top;
        int height = bounds.height();
        // The canvas is moved to bounds.left below, so the horizontal center is width / 2 from
        // there. The vertical center is offset by bounds.top.
        final int centerX = width / 2;
        final int centerY = top + height / 2;
        int count = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, 0);
        if (active || hideStartTime > 0) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            final long elapsed = now - showStartTime;
            // The cycle is 2000 ms, and progress maps it to 0..100 (20 ms per unit). cycles counts
            // finished cycles. For example, elapsed 2700 gives cycleTime 700, cycles 1 and
            // progress 35.
            final long cycleTime = (elapsed) % 2000L;
            final long cycles = (elapsed) / 2000L;
            final float progress = cycleTime / 20.0f;
            //Alpha hide
            long alphaTime = 0L;
            boolean hideDrawed = false;
            if (!active) {
                alphaTime = now - hideStartTime;
                if (alphaTime < 1000L) {
                    // interm goes from 0 to 1 over the first second of hiding. For example,
                    // alphaTime 400 gives 40, then 0.4.
                    float interm = (alphaTime % 1000) / 10f;
                    interm /= 100.0f;
                    // The layer spans centerX - o to centerX + o, widening from the center to the
                    // full width over the second of hiding.
                    final float o = centerX * INTERPOLATOR.getInterpolation(interm);
                    cx = centerX - o;
                    layerRect.set(cx, top, centerX + o, top + height);
                    // Everything drawn from here until restoreToCount goes into an offscreen layer
                    // bounded by layerRect, which is composited with alpha 0.
                    canvas.saveLayerAlpha(layerRect, 0, 0);
                    hideDrawed = true;
                } else {
                    // Once the second has passed, clearing hideStartTime ends the redraw loop, and
                    // nothing is drawn in this frame.
                    hideStartTime = 0;
                    canvas.restoreToCount(count);
                    return;
                }
            }
            // Background color for the current quarter of the two-second cycle
            if (cycles == 0L) {
                canvas.drawColor(colorFirst);
            } else {
                if (progress < 25 && progress >= 0) {
                    canvas.drawColor(colorFourth);
                } else if (progress < 50 && progress >= 25) {
                    canvas.drawColor(colorFirst);
                } else if (progress < 75 && progress >= 50) {
                    canvas.drawColor(colorSecond);
                } else {
                    canvas.drawColor(colorThird);
                }
            }
            // Growing circles, one per color, overlapping in time
            if (progress >= 0 && progress <= 25) {
                time = progress + 25;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, centerX, centerY, colorFirst, cy);
            }
            if (progress >= 0 && progress <= 50) {
                time = progress;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, centerX, centerY, colorSecond, cy);
            }
            if (progress >= 25 && progress <= 75) {
                time = progress - 25;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, centerX, centerY, colorThird, cy);
            }
            if (progress >= 50 && progress <= 100) {
                time = progress - 50;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, centerX, centerY, colorFourth, cy);
            }
            if (progress >= 75 && progress <= 100) {
                time = progress - 75;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, centerX, centerY, colorFirst, cy);
            }

            if (radius > 0 && hideDrawed) {
                canvas.restoreToCount(count);
                count = canvas.save();
                canvas.clipRect(bounds);
                canvas.translate(bounds.left, 0);
                drawFullCircle(canvas, centerX, centerY);
            }
            // Asks for the next animation frame over the bounds area, so draw is called again
            // while the ripple runs or fades out.
            ViewCompat.postInvalidateOnAnimation(view, bounds.left, bounds.top, bounds.right, bounds.bottom);
        } else if (radius > 0 && radius <= 1.0) {
            drawFullCircle(canvas, centerX, centerY);
        }
        canvas.restoreToCount(count);
    }

    private void drawFullCircle(Canvas canvas, int sx, int sy) {
        paint.setColor(colorFirst);
        canvas.drawCircle(sx, sy, sx * radius, paint);
    }

    /**
     * Draws a circle of radius sx centered at (sx, sy) and scaled about that center by the
     * interpolated interm. Since draw passes half the bounds width as sx, a scale of 1 spans the
     * full width.
     */
    private void drawColorCircle(Canvas canvas, float sx, float sy, int color, float interm) {
        paint.setColor(color);
        canvas.save();
        canvas.translate(sx, sy);
        float enlarge = INTERPOLATOR.getInterpolation(interm);
        canvas.scale(enlarge, enlarge);
        canvas.drawCircle(0, 0, sx, paint);
        canvas.restore();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
