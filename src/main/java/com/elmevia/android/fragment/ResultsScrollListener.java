package com.elmevia.android.fragment;

import com.elmevia.android.util.EndlessScrollListener2;

/**
 * Asks the results list for the next page when its end comes into view.
 */
class ResultsScrollListener extends EndlessScrollListener2 {
    final SearchResultsFragment fragment;

    ResultsScrollListener(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page) {
        fragment.requestPage(page);
    }

    @Override
    public void onFlingChanged(boolean isFlinging) {
    }
}
