package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Every other type: 1 is the loading footer, 80 the empty bookmarks notice, the rest a title line.
 */
public class GenericItemViewHolder extends ListItemViewHolder {

    /** A ListItem of a given type that carries no data. */
    public static class GenericItemBuilder extends ListItem {
        public GenericItemBuilder(int viewType) {
            super(viewType, new JSONObject());
        }
    }

    public GenericItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        super(viewType == 1 ? new ProgressBar(parent.getContext()) : text(parent.getContext(), 16, R.color.text_gray));
        if (viewType == 80) {
            ((TextView) itemView).setText("No bookmarks yet. Bookmark a listing from its page to keep it here.");
        }
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        if (itemView instanceof TextView && item.getViewType() != 80) {
            ((TextView) itemView).setText(item.data.optString("title"));
        }
    }
}
