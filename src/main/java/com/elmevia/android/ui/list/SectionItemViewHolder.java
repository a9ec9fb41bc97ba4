/*
 * Shows a section heading as a bold 18 sp dark text line, taking its text from the item's "title"
 * in bind.
 */
package com.elmevia.android.ui.list;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

/** Type 4: a section heading. */
public class SectionItemViewHolder extends ListItemViewHolder {

    public SectionItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Larger than the 14 and 16 sp lines of the other text items.
        super(text(parent.getContext(), 18, R.color.text_gray_dark));
        ((TextView) itemView).setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        ((TextView) itemView).setText(item.data.optString("title"));
    }
}
