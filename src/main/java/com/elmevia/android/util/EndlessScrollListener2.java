package com.elmevia.android.util;

import android.widget.AbsListView;

/**
 * EndlessScrollListener handles endless scrolling
 * when the user gets to the bottom of a list
 */
public abstract class EndlessScrollListener2 implements AbsListView.OnScrollListener {
    // The minimum scroll threshold from the end:
    // when we have x many items left to load more hits
    private int visibleThreshold = 5;
    // The current page we are on:
    // starts from 0.
    private int currentPage = 0;
    // item count seen at the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private int startPage = 0;
    private int headerCount = 0;

    public EndlessScrollListener2() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Called when scroll state is changed on the list
        onFlingChanged(scrollState == SCROLL_STATE_FLING);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header rows are not counted as loaded items.
        totalItemCount = totalItemCount - headerCount;
        // loading starts true, so the first scroll with items counts as page 0 arriving and moves
        // currentPage to 1.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }
        // For example, with 20 items, 10 visible and a threshold of 5, a load starts once
        // firstVisibleItem reaches 5.
        if (!loading && totalItemCount - visibleItemCount <= visibleThreshold + firstVisibleItem) {
            onLoadMore(currentPage);
            // If the next load adds no items, loading stays true and onLoadMore is not called
            // again until resetState.
            loading = true;
        }
    }

    // Resets the paging state
    public void resetState() {
        this.currentPage = this.startPage;
        this.previousTotal = 0;
        this.loading = true;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Defines the action to take when the bottom has been reached and there is
     * more data to load.
     */
    public abstract void onLoadMore(int page);

    public abstract void onFlingChanged(boolean isFlinging);
}
