/*
 * Shows HTML in an HtmlTextView under a header TextView that stays hidden until setTitle gives a
 * non-null title; the base class stacks the two as a column.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.widget.HtmlTextView;

/**
 * HTML with links, under an optional title.
 */
public class HtmlComponent extends ComponentView {
    private final TextView titleView;
    private final HtmlTextView body;

    public HtmlComponent(Context context, String html) {
        super(context);
        // The header is inflated without attaching and added first, so it sits above the body.
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.component_header_header, this, false);
        titleView.setVisibility(GONE);
        body = new HtmlTextView(context);
        addView(titleView);
        addView(body);
        if (html != null) {
            setHtml(html);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? GONE : VISIBLE);
    }

    public void setHtml(String html) {
        body.setHtmlText(html);
        // New text can change the body's height, which the base onMeasure adds up.
        requestLayout();
    }
}
