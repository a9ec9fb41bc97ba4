/*
 * A relative layout that draws a selector drawable, taken from a styled attribute, over its
 * content. The selector covers the whole view, follows the view's drawable state and touch
 * hotspot, and uses this view as its callback so its animations redraw the view. The layout
 * intercepts every touch, so it handles presses itself instead of its children.
 */
package com.elmevia.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SelectableRelativeLayout extends RelativeLayout {

    private Drawable selectorDrawable;

	public SelectableRelativeLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);

        // The attribute is required: if it is absent, getDrawable returns null and setCallback on
        // the next line throws.
        TypedArray a = context.obtainStyledAttributes(attrs, com.elmevia.android.mobiletech.R.styleable.SelectableLayout, 0, 0);
        this.selectorDrawable = a.getDrawable(0);
        // Lets the selector's state and ripple animations invalidate this view; verifyDrawable
        // must accept it for that to work.
        this.selectorDrawable.setCallback(this);
        a.recycle();
        // A layout without a background would otherwise skip draw(), and the selector with it.
        setWillNotDraw(false);
	}

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Passes the touch point on so ripple-style selectors grow from where the finger is.
        selectorDrawable.setHotspot(x, y);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Sends the pressed and focused state to the selector and redraws, so the highlight
        // follows touches.
        selectorDrawable.setState(getDrawableState());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are set only here, so the selector covers the whole view once a size is known.
        selectorDrawable.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The selector is drawn after super.draw, so it sits on top of the background and all
        // children.
        selectorDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations the selector requests through its callback would be ignored.
        return super.verifyDrawable(who) || who == selectorDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        selectorDrawable.jumpToCurrentState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch so that children never receive them.
        return true;
    }
}
