/*
 * Adds gutter spacing around grid cells, taking the row and column from the fragment's span lookup
 * and the item kinds from the adapter. The first content row gets top spacing and items with
 * dividers get bottom spacing. Non-card items get right spacing, plus left spacing in the first
 * column.
 */
package com.elmevia.android.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class GutterItemDecoration extends RecyclerView.ItemDecoration {

    final GridFeedFragment host;
    final int spanCount;
    final int gutter;

    GutterItemDecoration(GridFeedFragment host, int spanCount, int gutter) {
        this.host = host;
        this.spanCount = spanCount;
        this.gutter = gutter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // The first content row is span group 0, or group 1 when a header takes group 0.
        if (host.layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount) == (host.adapter.hasHeader() ? 1 : 0))
            outRect.top += gutter; //row top
        if (host.adapter.hasDivider(pos))
            outRect.bottom += gutter;
        if (!host.adapter.isCardItem(pos)) {
            if (host.layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount) == 0)
                outRect.left += gutter; //column left
            outRect.right += gutter;
        }
    }

}
