/*
 * Sits between the geocoder and a caller's listener. It saves the first geocoded address to
 * preferences, and the caller gets a list holding just that address, or an empty list when nothing
 * came back, never null.
 */
package com.elmevia.android.util;

import android.content.Context;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;

final class AddressSaver implements Geocoder.GeocodeListener {
    final Context context;
    final Geocoder.GeocodeListener listener;

    AddressSaver(Context context, Geocoder.GeocodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onGeocoded(List<Address> addresses) {
        ArrayList<Address> filtered = new ArrayList<Address>();
        if (addresses != null && !addresses.isEmpty()) {
            AppPrefs.saveLocation(context, addresses.get(0));
            filtered.add(addresses.get(0));
        }
        listener.onGeocoded(filtered);
    }
}
