package com.elmevia.android.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the adapter's SearchSource for the typed text on the filter thread and shows what it
 * returns; a source that fails (null) shows nothing.
 */
class ItemsFilter<T> extends Filter {
    private final FilterableListAdapter<T> adapter;

    ItemsFilter(FilterableListAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<T> found = constraint == null ? null : adapter.source.search(constraint.toString());
        ArrayList<T> values = found == null ? new ArrayList<T>() : new ArrayList<T>(found);
        results.values = values;
        results.count = values.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (ArrayList<T>) results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
