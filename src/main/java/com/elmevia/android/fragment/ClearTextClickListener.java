/*
 * Holds the SearchFragment so that a click can set the text of its searchBar to an empty string.
 */
package com.elmevia.android.fragment;

import android.view.View;

/**
 * The clear button empties the search field.
 */
class ClearTextClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    ClearTextClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchBar.setText("");
    }
}
