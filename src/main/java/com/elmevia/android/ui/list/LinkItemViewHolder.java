/*
 * Shows a link item as a tappable text line. bind stores the item and the listener, and a tap
 * reports the adapter position, the title and the url through onItemAction.
 */
package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

/** Type 5: a link; a tap hands its label and url to the listener as an action. */
public class LinkItemViewHolder extends ListItemViewHolder implements View.OnClickListener {
    private ListItem item;
    private ResultsAdapter.ResultsActionListener listener;

    public LinkItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        this(text(parent.getContext(), 14, R.color.ftb));
    }

    /**
     * Package-private so a subclass can pass its own TextView and keep the click handling, as
     * ButtonItemViewHolder does with a Button.
     */
    LinkItemViewHolder(TextView view) {
        super(view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        this.item = item;
        this.listener = listener;
        ((TextView) itemView).setText(item.data.optString("title"));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position is read at tap time, so it reflects any moves in the adapter since
            // bind.
            listener.onItemAction(getAdapterPosition(), item.data.optString("title"), item.data.optString("url"));
        }
    }
}
