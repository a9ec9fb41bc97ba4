/*
 * A frame layout that expects child 0 to be the bottom-aligned "Show More" text view and child 1
 * to be the content. On its first measure it records the content's unconstrained height and sets
 * maxHeight to (fullHeight / numRows) * maxRows. After that it squeezes the content to
 * visibleHeight, which ShowMoreClickListener and RowsExpandAnimation change. The total height is
 * visibleHeight plus the button's height.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;

/** A sliding show more which collapses its content to a maximum number of rows (six by default). */
public class ShowMoreLayout extends FrameLayout {
    final TextView showMoreView;
    /**
     * fullHeight of -1 means not yet measured; it is recorded once and never measured again.
     */
    int fullHeight = -1, visibleHeight, maxHeight;
    private int maxRows = 6, numRows;

    public ShowMoreLayout(Context context) {
        super(context);

        showMoreView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_show_more, null, false);
        addView(showMoreView);

        LayoutParams params = (LayoutParams) showMoreView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        showMoreView.setLayoutParams(params);
        showMoreView.setOnClickListener(new ShowMoreClickListener(this));
    }

    /**
     * Must be set to a nonzero value before the first measure, because onMeasure divides by it.
     */
    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (fullHeight == -1) {
            fullHeight = getChildAt(1).getMeasuredHeight();
            // Example: fullHeight 1000, numRows 10 and maxRows 6 give (1000 / 10) * 6 = 600, using
            // integer division.
            visibleHeight = maxHeight = (fullHeight / numRows) * maxRows;
        }
        // Keeps visibleHeight within the content: with 4 rows of 100 and maxRows 6, maxHeight 600
        // is clamped to 400.
        visibleHeight = Math.min(fullHeight, visibleHeight);
        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, visibleHeight + getChildAt(0).getMeasuredHeight());
    }
}
