/*
 * An autocomplete text field that delays filtering and shows a spinner while it waits. Each
 * performFiltering call drops any queued message 0x64 and queues a new one 500 ms later;
 * FilterHandler then calls filterNow, which runs the real filter. A small indeterminate progress
 * bar is never added as a child. onLayout places it by hand at the right padding edge, centred
 * vertically, and dispatchDraw draws it while it is visible. It appears when a filter is queued
 * and hides in onFilterComplete.
 */
package com.elmevia.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

public class ProgressAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Built during field initialisation, so the handler uses the looper of the thread that
     * constructs the view, and filterNow runs on that thread.
     */
    private final Handler filterHandler = new FilterHandler(this);
    private ProgressBar progressBar;
    private int progressSize;

    public ProgressAutoCompleteTextView(Context context) {
        super(context);
        initProgressBar(context);
    }

    public ProgressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
    }

    public ProgressAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgressBar(context);
    }

    /**
     * Changes only the visibility flag; dispatchDraw reads it on each pass to decide whether to
     * draw and re-invalidate the bar.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Debounces filtering: the actual filter runs after a delay while the progress indicator shows.
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Removing the pending message means only the last text in a burst gets filtered. Example:
        // typing "a", "ab" and "abc" 200 ms apart filters only "abc", 500 ms after the last key.
        filterHandler.removeMessages(0x64);
        filterHandler.sendMessageDelayed(
                filterHandler.obtainMessage(0x64, text), 500);
        setProgressVisible(true);
    }

    @Override
    public void onFilterComplete(int count) {
        // The bar is hidden after every completed pass, including one that finds zero results.
        super.onFilterComplete(count);
        setProgressVisible(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initProgressBar(Context context) {
        // This bar has no parent, so it gets no layout or draw passes of its own; onLayout and
        // dispatchDraw drive it.
        progressBar = new ParentDrawingTimeProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // setIndeterminateTintList exists only from Lollipop on, so older versions keep the
        // style's default colour.
        if (AndroidUtils.atLeastLollipop)
            progressBar.setIndeterminateTintList(
                    ColorStateList.valueOf(context.getResources().getColor(R.color.ftb_pink)));
        progressBar.setIndeterminate(true);
        setProgressVisible(false);

        // The bar is a square, 32 dp on each side.
        progressSize = (int) AndroidUtils.dpToPx(context, 32);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int height = b - t;
        // Example: view height 100 and progressSize 64 give a top of 18 and a bottom of 82;
        // measured width 600 with right padding 20 gives left 516 and right 580.
        int center = (height - progressSize) / 2;
        int justify = getMeasuredWidth() - getPaddingRight();

        progressBar.layout(justify - progressSize, center, justify, center + progressSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (progressBar.getVisibility() == View.VISIBLE) {
            // Adding scrollX keeps the indicator fixed while the text scrolls horizontally. The
            // canvas is restored after, for the drawing that follows.
            int count = canvas.save();
            canvas.translate(progressBar.getLeft() + getScrollX(), progressBar.getTop());
            progressBar.draw(canvas);
            canvas.restoreToCount(count);

            // Requests another frame over the bar's bounds on every draw while it is visible; this
            // keeps the indeterminate animation running, because the bar has no parent to pass on
            // its own invalidations.
            ViewCompat.postInvalidateOnAnimation(this, progressBar.getLeft(), progressBar.getTop(), progressBar.getRight(), progressBar.getBottom());
        }
    }

    /**
     * Reports the host's drawing time, so the spinner's animation follows the clock of the host's
     * draw pass.
     */
    private class ParentDrawingTimeProgressBar extends ProgressBar {

        public ParentDrawingTimeProgressBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public long getDrawingTime() {
            return ProgressAutoCompleteTextView.this.getDrawingTime();
        }
    }

    // Runs the real filtering once the debounce delay has passed.
    void filterNow(CharSequence text, int keyCode) {
        // Calling super skips the debouncing override above; calling performFiltering here would
        // only queue another message.
        super.performFiltering(text, keyCode);
    }
}
