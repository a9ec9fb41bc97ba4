package com.elmevia.android.ui.delegate;

import android.graphics.Canvas;

/**
 * A strategy for rendering a representation of a rating.
 *
 */
public interface RatingDelegate {
    /**
     * Receives the usable width in pixels from onMeasure, before any draw call.
     */
    void setSize(int size);
    void draw(Canvas canvas);
    void setColor(int color);
    
}
