/*
 * Keeps list items for an ArrayAdapter-based dropdown in its own items list instead of the
 * ArrayAdapter's storage. getItem, getCount and getView all read that list, so subclasses fill and
 * read items directly. Each row is a single TextView showing the item's toString(). Filtering goes
 * through a fresh ItemsFilter bound to this adapter, and SearchSource is the query interface
 * stored with it.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;

import java.util.ArrayList;
import java.util.List;

public class FilterableListAdapter<T> extends ArrayAdapter<T> {
    /**
     * Package-visible and not read in this class.
     */
    final SearchSource<T> source;
    protected final LayoutInflater inflater;
    protected ArrayList<T> items;

    public FilterableListAdapter(final Context context, final SearchSource<T> source) {
        super(context, 0);
        this.source = source;
        this.items = new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Filter getFilter() {
        // Builds a new filter on every call, each one tied to this adapter.
        return new ItemsFilter<T>(this);
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are row positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void clear() {
        // Both the inherited storage and the items list are emptied, since the count comes only
        // from items.
        super.clear();
        items.clear();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView viewHolder;
        if (convertView == null) {
            viewHolder = (TextView)inflater.inflate(R.layout.simple_dropdown_item, parent, false);
        } else {
            viewHolder = (TextView)convertView;
        }
        viewHolder.setText(items.get(position).toString());
        return viewHolder;
    }

    public interface SearchSource<T> {
        public List<T> search(final String query);
    }
}
