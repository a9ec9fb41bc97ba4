/*
 * On Lollipop and later, reserves a top band as tall as the status bar by adding top padding, and
 * paints that band (black at first) over the children after they draw. An optional toolbar from
 * inflateToolbar sits just below the band, and every other child goes below the toolbar. onMeasure
 * briefly adds the toolbar height to the padding so children are measured in the space left over,
 * then sets the padding back. onLayout puts every child at the left edge. Below Lollipop the band
 * height stays 0 and paint stays null.
 */
package com.elmevia.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

public class StatusBarFrameLayout extends FrameLayout {

    /**
     * Stays 0 below Lollipop, so every offset then comes from the toolbar alone.
     */
    private int statusBarHeight = 0;
    private int toolbarHeight = 0;
    /**
     * Null below Lollipop; each use is guarded by atLeastLollipop.
     */
    private Paint paint;
    private Toolbar toolbar;


    public StatusBarFrameLayout(Context context) {
        super(context);
        init();
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (AndroidUtils.atLeastLollipop) {
            statusBarHeight = AndroidUtils.statusBarHeight(getContext());
            setPadding(0, statusBarHeight, 0, 0);

            paint = new Paint();
            paint.setColor(getResources().getColor(android.R.color.black));
        }
    }

    public Toolbar inflateToolbar(Context context) {
        // Inflating against this view without attaching it gives the toolbar this frame's layout
        // params before addView.
        toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.toolbar, this, false);
        addView(toolbar);
        return toolbar;
    }

    public void setStatusBarColor(int color) {
        if (AndroidUtils.atLeastLollipop) {
            paint.setColor(color);
            // Redraws only the band, because nothing else changes.
            invalidate(0, 0, getWidth(), statusBarHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the colour covers anything laid under the band.
        if (AndroidUtils.atLeastLollipop)
            canvas.drawRect(0, 0, getWidth(), statusBarHeight, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the action bar height dimension, not the toolbar's measured height; it is 0 until
        // inflateToolbar has run.
        toolbarHeight = toolbar != null ? AndroidUtils.getDimensionPixels(getContext(), R.dimen.actionbar_height) : 0;

        // Example: band 24 and toolbar 56 mean children are measured with 80 pixels of top
        // padding, then the padding goes back to 24.
        setPadding(0, statusBarHeight + toolbarHeight, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: with band 24 and toolbar 56, the toolbar starts at y 24 and every other
            // child starts at y 80.
            if (child == toolbar)
                child.layout(0, statusBarHeight,
                        child.getMeasuredWidth(),
                        statusBarHeight + child.getMeasuredHeight());
            else
                child.layout(0, statusBarHeight + toolbarHeight,
                        child.getMeasuredWidth(),
                        statusBarHeight + toolbarHeight + child.getMeasuredHeight());
        }
    }
}
