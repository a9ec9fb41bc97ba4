/*
 * Handles a tap on a row of the search suggestions: it reads that row's SuggestionItem from the
 * fragment's adapter, records it with AppPrefs, then has the fragment open it.
 */
package com.elmevia.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elmevia.android.model.SuggestionItem;
import com.elmevia.android.util.AppPrefs;

/**
 * Opens a tapped suggestion and keeps it among the saved searches.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    SearchResultClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestionItem item = fragment.adapter.getEntry(position);
        // The pick is saved before it is opened, with the host activity as context.
        AppPrefs.saveSearch(fragment.getActivity(), item);
        fragment.openSearchResult(item);
    }
}
