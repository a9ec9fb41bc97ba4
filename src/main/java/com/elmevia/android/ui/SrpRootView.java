package com.elmevia.android.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Root of the results page: its refresh indicator shows while a new query's results load. It
 * is driven by the page, not by a pull.
 */
public class SrpRootView extends SwipeRefreshLayout {

    public SrpRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
    }
}
