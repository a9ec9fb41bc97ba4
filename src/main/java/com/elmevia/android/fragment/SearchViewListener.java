package com.elmevia.android.fragment;

import com.elmevia.android.ui.widget.SearchEditText;

/**
 * A search submitted from the keyboard is sent at once, without waiting for typing to pause.
 */
class SearchViewListener implements SearchEditText.Callback {
    final SearchFragment fragment;

    SearchViewListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(String query) {
        if (query.length() > 1) {
            fragment.lastQuery = query;
            fragment.searchBar.showProgress(true);
            fragment.requestSearch(query);
        }
    }
}
