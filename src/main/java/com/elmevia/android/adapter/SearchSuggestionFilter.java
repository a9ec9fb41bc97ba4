/*
 * Serves as the Filter of SearchSuggestionAdapter: performFiltering ignores the constraint and
 * returns the adapter's current items list with its size. publishResults is empty, so the
 * adapter's rows change only through its own setters.
 */
package com.elmevia.android.adapter;

import android.widget.Filter;

class SearchSuggestionFilter extends Filter {
    final SearchSuggestionAdapter adapter;
    
    SearchSuggestionFilter(final SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults results = new FilterResults();
        // Runs on Filter's worker thread and hands back the adapter's list itself.
        results.values = adapter.items;
        results.count = adapter.items.size();
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
    }
    
}
