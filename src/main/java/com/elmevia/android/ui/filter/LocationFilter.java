/*
 * A filter whose value is a place name. A tap on its text view calls requestLocation with this
 * filter as the geocode listener. onGeocoded then keeps the first address's feature name, updates
 * the text and calls notifyChanged. While no place is set, hasValue is false and the view shows
 * the prompt.
 */
package com.elmevia.android.ui.filter;

import android.content.Context;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import com.elmevia.android.util.Geocoder;

import java.util.List;

import org.json.JSONObject;

/**
 * "Near me": a tap asks the filter panel for the user's place (permission, last location and
 * reverse geocoding), and the filter then matches listings in that place.
 */
public class LocationFilter extends Filter2 implements View.OnClickListener, Geocoder.GeocodeListener {

    private TextView placeView;
    private String place;

    public LocationFilter(JSONObject json) {
        super(json);
    }

    @Override
    protected View createView(Context context) {
        placeView = new TextView(context);
        placeView.setOnClickListener(this);
        showPlace();
        return placeView;
    }

    private void showPlace() {
        placeView.setText(place == null ? "Near me: tap to use your location" : "Near " + place);
    }

    @Override
    public void onClick(View view) {
        requestLocation(this);
    }

    @Override
    public void onGeocoded(List<Address> addresses) {
        // An empty or null result leaves any earlier place as it was.
        if (addresses == null || addresses.isEmpty()) return;
        place = addresses.get(0).getFeatureName();
        showPlace();
        notifyChanged();
    }

    @Override
    public boolean hasValue() {
        return place != null;
    }

    @Override
    public String getValue() {
        return place;
    }

    @Override
    public FilterQuery[] buildQueryParams() {
        // Matches the field named by dbName against the place name with LIKE.
        return new FilterQuery[] { new FilterQuery(dbName, "LIKE", new String[] { place }) };
    }

    @Override
    public void reset() {
        place = null;
        // reset may run before createView, when there is no view to refresh.
        if (placeView != null) {
            showPlace();
        }
    }
}
