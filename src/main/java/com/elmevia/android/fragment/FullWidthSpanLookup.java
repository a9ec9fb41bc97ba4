/*
 * Tells the grid how many columns a position takes: items the adapter marks as full span fill all
 * spanCount columns, and every other item takes one column.
 */
package com.elmevia.android.fragment;

import android.support.v7.widget.GridLayoutManager;

class FullWidthSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final GridFeedFragment host;
    final int spanCount;

    FullWidthSpanLookup(GridFeedFragment host, int spanCount) {
        this.host = host;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return host.adapter.isFullSpan(position) ? spanCount : 1;
    }
}
