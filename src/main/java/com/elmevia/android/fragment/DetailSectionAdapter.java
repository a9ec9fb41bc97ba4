/*
 * Feeds strings to a grid of detail sections.
 */
package com.elmevia.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;

import java.util.List;

class DetailSectionAdapter extends ArrayAdapter<String> {
    DetailSectionAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new grid_item_detail_section view is inflated on every call and convertView is not
        // reused; the item string goes into R.id.text.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_detail_section, parent, false);

        TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setText(getItem(position));

        return view;
    }
}
