/*
 * A TextView styled for body text that can show HTML with clickable links. All three constructors
 * apply the same text size, color and 1.4 line-spacing multiplier through initView.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public HtmlTextView(Context context) {
        super(context);
        initView();
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The size is passed as raw pixels, so the dimension value is applied without further
        // scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.getDimensionPixels(this.getContext(), R.dimen.text_size_body_1));
        setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_dark));
        setLineSpacing(0f, 1.4F);
    }

    public void setHtmlText(String htmlText) {
        // LinkMovementMethod makes the links in the converted spans respond to taps. If any step
        // throws, the exception is dropped and the remaining steps don't run.
        try {
            setText(AndroidUtils.htmlToSpanned(htmlText));
            setMovementMethod(LinkMovementMethod.getInstance());
            setLinkTextColor(ContextCompat.getColor(getContext(), R.color.ftb));
        } catch (Exception e) {

        }
    }

    public void setAccentColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.ftb));
    }
}
