/*
 * Implements the labelled text field described below by sharing package-private fields with three
 * helper classes. LabelTextWatcher starts LabelAnimation when text first appears and posts
 * LabelHideRunnable through a Handler when the text is cleared. LabelFocusListener switches the
 * label and underline colors and the search icon when focus changes. Each helper changes
 * labelPaint, labelShown or showHint and invalidates the view, and onDraw reads those fields to
 * paint the text, label, icon and underline.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.EditText;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.EaseOutQuintInterpolator;
import com.elmevia.android.mobiletech.R;

/**
 * An {@link android.widget.EditText} with an underline and a label drawn above the text.
 * The label fades in when text is entered and is hidden again when the text is cleared,
 * unless it is kept. With the floating label option a search icon is shown while the
 * field is unfocused and empty.
 */
public class LabelEditText extends EditText {

    private static final Interpolator INTERPOLATOR = EaseOutQuintInterpolator.getInstance();

    /**
     * Extra downward shift of the label baseline, animated from half the label height down to 0 as
     * the label fades in.
     */
    private int labelOffset = 0;
    Paint labelPaint;
    boolean labelShown = false;
    boolean keepLabel;


    int labelColor;
    int focusedColor;
    int underlineColor;
    private int bottomInset;
    private int strokeWidth;

    boolean showHint;

    private String label;
    private int labelHeight;
    private Drawable searchIcon;

    boolean floatingLabel;
    Paint underlinePaint;


    public LabelEditText(Context context, String label, boolean keepLabel, boolean floatingLabel) {
        super(context);
        this.label = label;
        this.keepLabel = keepLabel;
        this.floatingLabel = floatingLabel;
        initView(context);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText, 0, 0);

        // Only whether attribute 1 is present decides keepLabel; its string value is never read.
        this.keepLabel = a.getString(1) != null;
        this.label = a.getString(0);
        this.floatingLabel = a.getBoolean(2, false);
        a.recycle();

        initView(context);
    }

    public void initView(Context context) {
        if (this.label == null) {
            this.label = "";
        }
        this.labelPaint = new Paint();
        focusedColor = context.getResources().getColor(R.color.ftb);
        labelColor = context.getResources().getColor(R.color.text_gray);
        underlineColor = context.getResources().getColor(R.color.ftb_gray);
        this.labelPaint.setColor(this.labelColor);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelPaint.setTextSize((int) AndroidUtils.dpToPx(context, 12));
        this.labelPaint.setAlpha(0);

        final Paint.FontMetrics metrics = this.labelPaint.getFontMetrics();
        // Full font height of the label. The top padding is raised to at least this value so the
        // label fits above the text.
        this.labelHeight = (int) (metrics.bottom - metrics.top);

        if (keepLabel) {
            this.labelShown = true;
            this.labelPaint.setAlpha(255);
        }

        this.setPadding(getPaddingLeft(),
                Math.max(getPaddingTop(), labelHeight),
                getPaddingRight(), getPaddingBottom());

        searchIcon = getResources().getDrawable(R.drawable.ic_search_gray);

        // These bounds use the padding set above. They are not recomputed when the padding
        // changes later.
        searchIcon.setBounds(getPaddingLeft(), 3*getPaddingTop()/4,
                getPaddingLeft() + searchIcon.getIntrinsicWidth(), 3*getPaddingTop()/4+searchIcon.getIntrinsicHeight());
        showHint = floatingLabel;

        // The Handler is bound to the looper of the thread running the constructor, so the delayed
        // hide action runs on that thread.
        final Handler handler = new Handler();
        final Runnable action = new LabelHideRunnable(this);
        final LabelAnimation animation = new LabelAnimation();

        // Over 500 ms the label slides up by half its height while it fades in.
        animation.setDuration(500);
        animation.setInterpolator(INTERPOLATOR);

        this.addTextChangedListener(new LabelTextWatcher(this, handler, action, animation));

        setOnFocusChangeListener(new LabelFocusListener(this));
        AndroidUtils.setBackground(this, null);


        bottomInset = (int) AndroidUtils.dpToPx(context, 5);
        strokeWidth = (int) AndroidUtils.dpToPx(getContext(), 1);
        // Left and right padding go to 0, and the bottom padding grows by bottomInset to leave
        // room for the underline drawn bottomInset above the bottom edge.
        setPadding(0, getPaddingTop(), 0, getPaddingBottom() + bottomInset);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(strokeWidth);
        underlinePaint.setColor(this.underlineColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showHint) {
            canvas.save();
            // The text is shifted right by the icon width so the search icon doesn't overlap it.
            canvas.translate(searchIcon.getIntrinsicWidth(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

        // Undoing the horizontal scroll keeps the label, icon and underline in place while long
        // text scrolls.
        canvas.translate(getScrollX(), 0);
        // The baseline sits descent above the top padding edge, which keeps the label inside the
        // top padding. For example, paddingTop 40, descent 4 and labelOffset 0 put the baseline 36
        // px below scrollY.
        canvas.drawText(this.label, getPaddingLeft(), getScrollY() + getPaddingTop() + this.labelOffset - this.labelPaint.descent(), this.labelPaint);
        if (showHint) {
            searchIcon.draw(canvas);
        }

        canvas.drawLine(getPaddingLeft(), getHeight() - bottomInset, getWidth() - getPaddingRight(), getHeight() - bottomInset, underlinePaint);
    }

    class LabelAnimation extends Animation {
        private LabelAnimation() {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1. With labelHeight 17, labelHeight / 2 is 8 by
            // integer division, so at 0.5 the offset is 4 and the alpha is ceil(127.5) = 128.
            labelOffset = (int) ((1.0f - interpolatedTime) * (labelHeight / 2));
            labelPaint.setAlpha((int) Math.ceil(255.0f * interpolatedTime));
            invalidate();
        }
    }

}
