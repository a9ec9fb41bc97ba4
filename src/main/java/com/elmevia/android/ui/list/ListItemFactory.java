package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Makes a ListItem from stored or served JSON (its "type", card by default), and shows type 6, a
 * plain title line.
 */
public class ListItemFactory extends ListItemViewHolder {

    public static ListItem create(JSONObject json) {
        return new ListItem(json.optInt("type", 8), json);
    }

    public ListItemFactory(LayoutInflater inflater, ViewGroup parent) {
        super(text(parent.getContext(), 16, R.color.text_gray_dark));
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        ((TextView) itemView).setText(item.data.optString("title"));
    }
}
