package com.elmevia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.grid.PrimaryRowView;
import com.squareup.picasso.Picasso;

/**
 * The results page's rows: each listing drawn by a PrimaryRowView after the loaded topic's
 * template.
 */
public class ListingAdapter extends ArrayAdapter<Listing> {
    private final Picasso imageLoader;

    public ListingAdapter(Context context) {
        super(context, 0);
        imageLoader = Picasso.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrimaryRowView row = (PrimaryRowView) convertView;
        AppConfig config = AppConfig.getInstance();
        // A row is reused only for the template it was built for, so another topic builds anew.
        if (row == null || row.getTag() != config.getTemplateFields()) {
            row = new PrimaryRowView(getContext(), config.getPrimaryField(), config.getImageUrl(),
                    config.getTemplateFields(), config.getHeaders(), config.getFieldMap());
            row.setTag(config.getTemplateFields());
        }
        row.setListing(getItem(position), imageLoader);
        return row;
    }
}
