/*
 * A search field built on ProgressAutoCompleteTextView that draws its own underline and search
 * icon and reports keyboard submits. SearchFocusListener colors the underline and toggles showIcon
 * when focus changes. onLayout places the icon, onDraw paints the text, icon and underline, and
 * onEditorAction hands search or done actions to the Callback.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

public class SearchEditText extends ProgressAutoCompleteTextView {

    private int bottomInset;
    private int strokeWidth;
    private Drawable searchIcon;
    boolean showIcon;
    Paint underlinePaint;
    int focusedColor;
    int unfocusedColor;
    /**
     * Receives submits. While it is null, every editor action goes to the default handling.
     */
    private Callback callback;

    /** Told when the user submits the text from the keyboard (search or enter). */
    public interface Callback {
        void onSubmit(String query);
    }

    public SearchEditText(Context context) {
        super(context);
        initView(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        focusedColor = context.getResources().getColor(R.color.ftb);
        unfocusedColor = context.getResources().getColor(R.color.ftb_gray);
        searchIcon = getResources().getDrawable(R.drawable.ic_search_gray);
        // The icon is visible from the start until the field first gains focus.
        showIcon = true;

        setOnFocusChangeListener(new SearchFocusListener(this));
        AndroidUtils.setBackground(this, null);


        bottomInset = (int) AndroidUtils.dpToPx(context, 5);
        strokeWidth = (int) AndroidUtils.dpToPx(getContext(), 1);
        // Left and right padding go to 0, and the bottom padding grows by bottomInset to make room
        // for the underline drawn that far above the bottom edge.
        setPadding(0, getPaddingTop(), 0, getPaddingBottom() + bottomInset);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(strokeWidth);
        underlinePaint.setColor(unfocusedColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These bounds are recomputed on every layout, so the icon follows the current padding.
        // The icon sits at the left padding with its top at three quarters of the top padding; a
        // top padding of 20 puts its top at 15.
        searchIcon.setBounds(getPaddingLeft(), 3*getPaddingTop()/4,
                getPaddingLeft() + searchIcon.getIntrinsicWidth(), 3*getPaddingTop()/4+searchIcon.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showIcon) {
            canvas.save();
            // The text is shifted right by the icon width so the icon doesn't cover it. The
            // translation by scrollX below keeps the icon and underline fixed while the text
            // scrolls.
            canvas.translate(searchIcon.getIntrinsicWidth(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        canvas.translate(getScrollX(), 0);
        if (showIcon) {
            searchIcon.draw(canvas);
        }

        canvas.drawLine(getPaddingLeft(), getHeight() - bottomInset, getWidth() - getPaddingRight(), getHeight() - bottomInset, underlinePaint);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void showProgress(boolean visible) {
        setProgressVisible(visible);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Only search and done are handled here, and only when a callback is set; they pass the
        // full current text. Any other action, or any action without a callback, goes to the
        // default handling.
        if (callback != null && (actionCode == EditorInfo.IME_ACTION_SEARCH || actionCode == EditorInfo.IME_ACTION_DONE)) {
            callback.onSubmit(getText().toString());
        } else {
            super.onEditorAction(actionCode);
        }
    }
}
