/*
 * Shows auto-complete suggestions in the dropdown and wraps each verbatim suggestion in double
 * quotes. For example, a verbatim value abc appears as "abc", and a value that is not verbatim
 * appears unchanged.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.filter.AutoCompleteFilter;

public class QuotedAdapter extends FilterableListAdapter<AutoCompleteFilter.Suggestion> {

    public QuotedAdapter(
            final Context context,
            final SearchSource<AutoCompleteFilter.Suggestion> source) {
        super(context, source);
    }

    @Override
    public View getView(
            final int position,
            final View convertView,
            final ViewGroup parent) {
        TextView viewHolder;
        if (convertView == null) {
            // Reused rows are TextViews from the same layout, so the text is simply replaced.
            viewHolder = (TextView)inflater.inflate(R.layout.simple_dropdown_item, parent, false);
        } else {
            viewHolder = (TextView)convertView;
        }
        final AutoCompleteFilter.Suggestion s = items.get(position);
        viewHolder.setText((s.verbatim ? "\"" : "") + s.value + (s.verbatim ? "\"" : ""));
        return viewHolder;
    }

}
