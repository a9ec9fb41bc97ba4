/*
 * Draws five stars as ten half-star paths in a row. setSize builds one left half and one right
 * half at a fifth of the given width, and setRating turns a 0-1 rating into a count of filled
 * halves. draw paints the first halves with filledPaint, whose color setColor changes, and the
 * rest in the light gray that both paints start with.
 */
package com.elmevia.android.ui.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.elmevia.android.mobiletech.R;

/**
 * Draws a row of star shapes.
 *
 */
public class StarShapeDelegate implements RatingDelegate {
    
    protected final Path leftHalf;
    protected final Path rightHalf;
    
    protected float step;
    
    protected final Paint filledPaint;
    protected final Paint emptyPaint;
    
    /**
     * Number of the ten half-stars drawn with filledPaint.
     */
    protected int filledCount;
    
    public StarShapeDelegate(Context context) {
        Resources res = context.getResources();
        int color = res.getColor(R.color.light_gray);
        
        filledPaint = new Paint();
        filledPaint.setAntiAlias(true);
        filledPaint.setColor(color);
        filledPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        // Copied before any setColor call, so empty halves keep the light gray.
        emptyPaint = new Paint(filledPaint);
        
        leftHalf = new Path();
        rightHalf = new Path();
    }

    public void setRating(float stars) {
        // Example: 0.35 becomes round(3.5) = 4 halves, so two whole stars are filled.
        filledCount = Math.round(stars * 10);
    }

    @Override
    public void setColor(int color) {
        filledPaint.setColor(color);
    }

    @Override
    public void setSize(int size) {
        // Each of the five stars takes a fifth of the width.
        step = size * 0.2f;
        
        // Until setSize runs, both paths are empty and draw shows nothing.
        buildStarPath(leftHalf, step, true, false);
        buildStarPath(rightHalf, step, false, true);
    }
    
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        
        for (int i = 0; i < 10; i++) {
            // Even indices draw a left half and odd ones the matching right half at the same
            // offset. Indices below filledCount get the rating color.
            canvas.drawPath((i % 2 == 0) ? leftHalf : rightHalf, (i < filledCount) ? filledPaint
                    : emptyPaint);
            // The canvas moves one star width only after a right half, so each pair of halves
            // shares one position.
            if (i % 2 == 1) {
                canvas.translate(step, 0);
            }
        }
        
        // Restoring undoes the translations, so later drawing on this canvas starts from the
        // original origin.
        canvas.restore();
    }
    
    /**
     * Builds the left half, the right half, or both halves of a star
     * scaled to 'size'.
     */
    public static void buildStarPath(final Path path, float size, boolean leftSide,
            boolean rightSide) {
    	// Coordinates are fractions of a unit square scaled by size. Each half runs between the
    	// star's top point and its inner bottom point, so the two halves meet on the vertical
    	// center line. With both flags set, one path holds both halves as separate contours.
    	path.reset();

        if (leftSide) {
            path.moveTo(0.5f * size, 0.7605f * size);
            path.lineTo(0.2429f * size, 0.8956f * size);
            path.lineTo(0.2920f * size, 0.6090f * size);
            path.lineTo(0.0840f * size, 0.4067f * size);
            path.lineTo(0.3714f * size, 0.3648f * size);
            path.lineTo(0.5000f * size, 0.1044f * size);
        }

        if (rightSide) {
            path.moveTo(0.5000f * size, 0.1044f * size);
            path.lineTo(0.6286f * size, 0.3648f * size);
            path.lineTo(0.9160f * size, 0.4067f * size);
            path.lineTo(0.7080f * size, 0.6090f * size);
            path.lineTo(0.7573f * size, 0.8956f * size);
            path.lineTo(0.5000f * size, 0.7605f * size);
        }

        path.close();
    }

}
