/*
 * Forwards each location fix it receives to a Geocoder, using the fix's latitude and longitude;
 * the provider and status callbacks do nothing.
 */
package com.elmevia.android.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes the single location update that findLastLocation asks for and reverse-geocodes it.
 */
class LocationUpdateListener implements LocationListener {
    private final Geocoder geocoder;

    LocationUpdateListener(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinates are handed over; the accuracy, time and provider of the fix are
        // dropped.
        geocoder.getFromLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
