package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmevia.android.adapter.ResultsAdapter;
import com.squareup.picasso.Picasso;

/** Type 9: a button; a tap hands its label and url to the listener as an action. */
public class ButtonItemViewHolder extends ListItemViewHolder implements android.view.View.OnClickListener {
    private ListItem item;
    private ResultsAdapter.ResultsActionListener listener;

    public ButtonItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(new Button(parent.getContext()));
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        this.item = item;
        this.listener = listener;
        ((Button) itemView).setText(item.data.optString("title"));
    }

    @Override
    public void onClick(android.view.View view) {
        if (listener != null) {
            listener.onItemAction(getAdapterPosition(), item.data.optString("title"), item.data.optString("url"));
        }
    }
}
