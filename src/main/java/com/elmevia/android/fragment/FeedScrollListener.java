/*
 * Connects RecyclerView scroll events to GridFeedFragment. Each scroll records the direction,
 * hands the last visible position and data count to the endless-scroll base class, and reports
 * nonzero scrolls with the current offset. Each state change reports the edge offset and pauses
 * image loading while a fling settles. The fragment's layoutManager and adapter must exist before
 * any scroll event arrives.
 */
package com.elmevia.android.fragment;

import android.support.v7.widget.RecyclerView;

import com.elmevia.android.util.EndlessScrollListener;

class FeedScrollListener extends EndlessScrollListener {

    final GridFeedFragment host;

    private boolean scrollingDown;

    FeedScrollListener(GridFeedFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        host.onScrollEdge(host.getScrollOffset(), scrollingDown);
        host.adapter.setImageLoadingPaused(newState == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Direction comes from the latest delta, so a zero dy counts as not down;
        // onScrollStateChanged reports whatever value was last recorded here.
        scrollingDown = dy > 0;
        // The base class compares these two values and decides whether onLoadMore fires.
        checkLoadMore(host.layoutManager.findLastVisibleItemPosition(), host.adapter.getDataCount());
        if(dy != 0)
            host.onScrolled(host.getScrollOffset(), dy);
    }

    @Override
    public void onLoadMore(int pageNum) {
        // The page number is passed unchanged to the fragment.
        host.onLoadMore(pageNum);
    }
}
