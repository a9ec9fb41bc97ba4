package com.elmevia.android.ui.component;

import android.content.Intent;
import android.view.View;

import com.elmevia.android.activity.DetailActivity;
import com.elmevia.android.model.Listing;

class ListingClickListener implements View.OnClickListener {
    final FieldTableComponent owner;

    ListingClickListener(FieldTableComponent owner){
        this.owner = owner;
    }
    @Override
    public void onClick(final View v) {
        // The tag is set only on clickable rows; an untagged view does nothing.
        final Listing l = (Listing) v.getTag();
        if (l != null) {
            // Starts DetailActivity from the table's context, passing the listing's title, url and
            // ids as extras.
            Intent i = new Intent(owner.getContext(), DetailActivity.class);
            i.putExtra("title", l.title);
            i.putExtra("url", l.url);
            i.putExtra("appId", l.appId);
            i.putExtra("listingId", l.listingId);

            owner.getContext().startActivity(i);
        }
    }
}
