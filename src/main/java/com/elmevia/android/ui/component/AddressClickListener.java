/*
 * Opens an external map app for a tapped map image: the click builds a geo URI from the stored
 * coordinates and text, wraps it in an app chooser, starts it from the owning component's context
 * and then logs an analytics event.
 */
package com.elmevia.android.ui.component;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elmevia.android.util.Analytics;

class AddressClickListener implements View.OnClickListener {
    final MapComponent owner;
    final String address;
    final double latitude;
    final double longitude;
    final String fullAddress;

    AddressClickListener(final MapComponent owner, final String address, final double latitude, final double longitude, final String fullAddress){
        this.owner = owner;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fullAddress = fullAddress;

    }

    @Override
    public void onClick (final View v){

        String geo = "geo:"+latitude+","+longitude;
        String addressQuery;
        // A non-empty address becomes the query; otherwise the coordinates are used, with the full
        // address in parentheses when present, so 1.5, 2.5 and "Label" give
        // geo:1.5,2.5?q=1.5,2.5(Label).
        if (address.length()>0) addressQuery = address;
        else addressQuery = latitude+","+longitude + (fullAddress.length()>0 ? "("+fullAddress+")" : "");
        Intent i =
                new Intent(Intent.ACTION_VIEW, Uri.parse(geo+"?q="+addressQuery));
        owner.getContext().startActivity(Intent.createChooser(i, "View address with.."));

        Analytics.trackEventLabeled("Detail", "Intent actions", "Clicked address (map)");
    }
}
