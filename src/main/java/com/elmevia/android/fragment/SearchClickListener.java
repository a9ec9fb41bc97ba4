/*
 * Closes the search when the view it is set on is clicked, by calling dismiss on the
 * SearchFragment given at construction.
 */
package com.elmevia.android.fragment;

import android.view.View;

/**
 * The cancel button closes the search.
 */
class SearchClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
    }
}
