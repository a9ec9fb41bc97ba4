/*
 * Base for the feed's holders: each subclass builds its view in its constructor and fills it in
 * bind. text builds the styled TextView that most of them share.
 */
package com.elmevia.android.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one ListItem of a feed; the holders build their views in code.
 */
public abstract class ListItemViewHolder extends RecyclerView.ViewHolder {

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener);

    /**
     * Size is in sp and colour comes from a resource. Padding is the keyline on both sides and
     * half of it above and below, e.g. a 16 px keyline gives 16, 8, 16, 8.
     */
    static TextView text(Context context, float sizeSp, int colorRes) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(context.getResources().getColor(colorRes));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.keyline);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }
}
