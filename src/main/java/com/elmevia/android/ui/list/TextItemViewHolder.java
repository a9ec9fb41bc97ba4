/*
 * Shows a plain gray 14 sp line of text.
 */
package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

/** Type 0: a line of text. */
public class TextItemViewHolder extends ListItemViewHolder {

    public TextItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(text(parent.getContext(), 14, R.color.text_gray));
    }

    /**
     * Prefers "text", falls back to "title", and shows an empty string when neither exists.
     */
    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        ((TextView) itemView).setText(item.data.optString("text", item.data.optString("title")));
    }
}
