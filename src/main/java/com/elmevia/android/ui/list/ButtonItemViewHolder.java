package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

/** Type 9: a link drawn as a button. */
public class ButtonItemViewHolder extends LinkItemViewHolder {

    public ButtonItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(new Button(parent.getContext()));
    }
}
