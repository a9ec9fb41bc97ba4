/*
 * Shows a blank full-width view whose height bind sets from the item's JSON.
 */
package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.util.AndroidUtils;
import com.squareup.picasso.Picasso;

/** Type 2: empty space, "height" dp tall (16 by default). */
public class SpacerItemViewHolder extends ListItemViewHolder {

    public SpacerItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(new View(parent.getContext()));
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        int height = (int) AndroidUtils.dpToPx(itemView.getContext(), item.data.optInt("height", 16));
        // Layout params are replaced on every bind because a recycled spacer may still carry the
        // height of the item it showed before.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
