package com.elmevia.android.fragment;

import android.view.View;

/**
 * A tap on the search screen outside its controls sends the current search again.
 */
class SearchRetryClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchRetryClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.lastQuery.length() > 1) {
            fragment.searchBar.showProgress(true);
            fragment.requestSearch(fragment.lastQuery);
        }
    }
}
