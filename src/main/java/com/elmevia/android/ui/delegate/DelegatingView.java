/*
 * Lets a pluggable RatingDelegate do all of this view's drawing. setDelegate triggers a new
 * layout, and onMeasure then hands the delegate the measured width less the top padding taken on
 * both sides. dispatchDraw shifts the canvas by that padding before the delegate draws, and color
 * changes go straight to the delegate, followed by a redraw.
 */
package com.elmevia.android.ui.delegate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that defers its actual drawing to another object.
 *
 */
public class DelegatingView extends View {
    /** The thing we delegate to. */
    protected RatingDelegate delegate;
    
    /** Padding offset. */
    private int paddingTop;

    public DelegatingView(Context context) {
        super(context);
        readPadding();
    }

    public DelegatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readPadding();
    }
    
    /**
     * Both constructors call this, so paddingTop is read once at construction, and padding set
     * later is not picked up.
     */
    private void readPadding() {
        // We do *NOT* support having different left or top padding.
        paddingTop = getPaddingTop();
    }

    public void setDelegate(RatingDelegate delegate) {
        this.delegate = delegate;
        // requestLayout makes onMeasure run again, so the new delegate gets its size before it
        // draws.
        requestLayout();
    }
    
    public void setColor(int color) {
        delegate.setColor(color);
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (delegate != null) {
            // The top padding is taken from both sides, so a width of 300 with top padding 10
            // gives the delegate 280.
            delegate.setSize(size - paddingTop * 2);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (delegate != null) {
            // Shifts the origin so the delegate draws from (0, 0) inside the padded area.
            canvas.translate(paddingTop, paddingTop);
            delegate.draw(canvas);
        }
    }

}
