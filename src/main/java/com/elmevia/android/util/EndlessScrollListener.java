package com.elmevia.android.util;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once per page, then waits until the item count grows before it can call it
 * again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;


    public EndlessScrollListener() {}

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * loading starts true and previousTotal starts at 0, so the first call with any items clears
     * loading and moves to page 1.
     */
    public void checkLoadMore(int firstVisibleItem, int totalItemCount) {
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading) {
            // Only growth counts as a finished load; an unchanged or smaller total keeps loading
            // true.
            if (totalItemCount > previousTotal)  {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to
        // fetch the data.
        if (!loading && totalItemCount <= (visibleThreshold + firstVisibleItem)) {
            onLoadMore(currentPage);
            loading = true;
        }

    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page);
}
