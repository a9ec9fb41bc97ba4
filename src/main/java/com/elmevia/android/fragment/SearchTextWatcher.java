/*
 * Reacts to typing in the search bar. Each delayed change toggles the voice and clear buttons and
 * records lastQuery. Text of two or more characters starts the progress indicator, while shorter
 * text refilters the local list. onDebounced then sends the search only if the text still equals
 * lastQuery.
 */
package com.elmevia.android.fragment;

import android.text.Editable;
import android.view.View;

import com.elmevia.android.util.DebouncedTextWatcher;

class SearchTextWatcher extends DebouncedTextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDelayedTextChanged(Editable editable) {
        if (editable.length() > 0) {
            if (fragment.voiceAvailable) {
                fragment.voiceButton.setVisibility(View.GONE);
            }
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            if (fragment.voiceAvailable) {
                fragment.voiceButton.setVisibility(View.VISIBLE);
            }
            fragment.clearButton.setVisibility(View.GONE);
        }
        fragment.lastQuery = editable.toString();

        // For example, "a" only refilters, while "ab" resets the filter and starts the progress
        // that requestSearch or onResult later stops.
        if (editable.length() > 1) {
            fragment.adapter.resetFilter();
            fragment.searchBar.showProgress(true);

        } else {
            fragment.searchBar.showProgress(false);
            // refilter with last results
            if (fragment.adapter != null) {
                fragment.adapter.applyFilter();
            }

        }
    }

    @Override
    public void onDebounced() {
        Editable query = fragment.searchBar.getText();
        // Skipped when the text changed after the last delayed callback, so only settled text of
        // two or more characters is sent.
        if (fragment.lastQuery.equals(query.toString()) && query.length() > 1) {
            fragment.requestSearch(query.toString());
        }
    }
}
