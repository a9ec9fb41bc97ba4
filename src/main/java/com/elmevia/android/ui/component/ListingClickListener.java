/*
 * Opens DetailActivity for a tapped listing row, passing the title, url, app id and listing id
 * from the Listing stored as the row's tag.
 */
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
        final Listing listing = (Listing) v.getTag();
        // An untagged row yields null, and the tap does nothing.
        if (listing != null) {
            Intent i = new Intent(owner.getContext(), DetailActivity.class);
            i.putExtra("title", listing.title);
            i.putExtra("url", listing.url);
            i.putExtra("appId", listing.appId);
            i.putExtra("listingId", listing.listingId);

            owner.getContext().startActivity(i);
        }
    }
}
