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

    /**
     * One shared interpolator shapes both how the circles grow and how the hide layer widens.
     */
    private static final Interpolator INTERPOLATOR = RippleInterpolator.getInstance();

    private final Paint paint = new Paint();

    private final RectF layerRect = new RectF();
    private Rect bounds = new Rect();

    private View view;

    private float radius;
    private long showStartTime;

    private boolean active;
    private long hideStartTime;

    private int colorFirst;
    private int colorSecond;
    private int colorThird;
    private int colorFourth;

    public RippleDrawer(View view) {
        this.view = view;

        // Default colors, used in order: first for the first cycle's background and the full
        // circle, the others in turn for later circles and backgrounds.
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

    /**
     * Only the first call starts a run, so repeated calls don't restart the two-second cycle.
     * postInvalidate may be called from any thread.
     */
    public void start() {
        if (!active) {
            radius = 0;
            showStartTime = AnimationUtils.currentAnimationTimeMillis();
            active = true;
            view.postInvalidate();
        }
    }

    /**
     * Hiding goes on for one more second after this, driven by hideStartTime in draw().
     */
    public void stop() {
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
        final int sx = width / 2;
        final int sz = top + height / 2;
        int count = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, 0);
        // hideStartTime stays above zero for one second after stop(), so drawing goes on while
        // hiding.
        if (active || hideStartTime > 0) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            final long ct = now - showStartTime;
            // The cycle is 2000 ms, and redcxy maps it to 0..100 (20 ms per unit). redctW counts
            // finished cycles. For example, ct 2700 gives redctZ 700, redctW 1 and redcxy 35.
            final long redctZ = (ct) % 2000L;
            final long redctW = (ct) / 2000L;
            final float redcxy = redctZ / 20.0f;
            //Alpha hide
            long alphaTime = 0L;
            boolean hideDrawed = false;
            if (!active) {
                alphaTime = now - hideStartTime;
                if (alphaTime < 1000L) {
                    // interm is alphaTime / 1000, from 0 up to 1. For example, alphaTime 250 gives
                    // 0.25.
                    float interm = (alphaTime % 1000) / 10f;
                    interm /= 100.0f;
                    // The layer spans sx - o to sx + o, widening from the center to the full width
                    // over the second of hiding.
                    final float o = sx * INTERPOLATOR.getInterpolation(interm);
                    cx = sx - o;
                    layerRect.set(cx, top, sx + o, top + height);
                    canvas.saveLayerAlpha(layerRect, 0, 0);
                    hideDrawed = true;
                } else {
                    // Once the second is over, reset this so later draws skip the animation branch
                    // entirely.
                    hideStartTime = 0;
                    canvas.restoreToCount(count);
                    return;
                }
            }
            // Background color for the current quarter of the two-second cycle
            if (redctW == 0L) {
                canvas.drawColor(colorFirst);
            } else {
                if (redcxy < 25 && redcxy >= 0) {
                    canvas.drawColor(colorFourth);
                } else if (redcxy < 50 && redcxy >= 25) {
                    canvas.drawColor(colorFirst);
                } else if (redcxy < 75 && redcxy >= 50) {
                    canvas.drawColor(colorSecond);
                } else {
                    canvas.drawColor(colorThird);
                }
            }
            // Growing circles, one per color, overlapping in time
            if (redcxy >= 0 && redcxy <= 25) {
                time = redcxy + 25;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, sx, sz, colorFirst, cy);
            }
            if (redcxy >= 0 && redcxy <= 50) {
                time = redcxy;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, sx, sz, colorSecond, cy);
            }
            if (redcxy >= 25 && redcxy <= 75) {
                time = redcxy - 25;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, sx, sz, colorThird, cy);
            }
            if (redcxy >= 50 && redcxy <= 100) {
                time = redcxy - 50;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, sx, sz, colorFourth, cy);
            }
            if (redcxy >= 75 && redcxy <= 100) {
                time = redcxy - 75;
                cx = time * 2;
                cy = cx / 100.0f;
                drawColorCircle(canvas, sx, sz, colorFirst, cy);
            }

            if (radius > 0 && hideDrawed) {
                canvas.restoreToCount(count);
                count = canvas.save();
                canvas.clipRect(bounds);
                canvas.translate(bounds.left, 0);
                drawFullCircle(canvas, sx, sz);
            }
            ViewCompat.postInvalidateOnAnimation(view, bounds.left, bounds.top, bounds.right, bounds.bottom);
        } else if (radius > 0 && radius <= 1.0) {
            drawFullCircle(canvas, sx, sz);
        }
        canvas.restoreToCount(count);
    }

    private void drawFullCircle(Canvas canvas, int sx, int sy) {
        paint.setColor(colorFirst);
        canvas.drawCircle(sx, sy, sx * radius, paint);
    }

    /**
     * interm runs 0..1. The circle has radius sx scaled by the interpolated value, so at 1 it is
     * as wide as the bounds.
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
