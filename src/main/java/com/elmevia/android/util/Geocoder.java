/*
 * Looks up addresses through the Google Geocoding JSON API, either from coordinates or from an
 * address string. With the no-argument constructor, each lookup runs on the calling thread and
 * returns the parsed list. With the listener constructor, each lookup starts a GeocodeTask,
 * returns null at once, and hands the list to the listener in onPostExecute. Both paths fetch the
 * body with requestJson() and turn at most five results into Address objects with parseResults().
 */
package com.elmevia.android.util;

import android.location.Address;
import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Geocoder {
    /** The system property elmevia.geocoder.host points the geocoder elsewhere (the stub server). */
    private static final String HOST = System.getProperty("elmevia.geocoder.host", "http://maps.googleapis.com");

    /**
     * Fixed by the constructor: true only when a listener was given.
     */
    private final boolean async;
    private GeocodeListener listener;

    public interface GeocodeListener {
        public void onGeocoded(List<Address> addresses);
    }

    public Geocoder() {
        async = false;
    }

    public Geocoder(GeocodeListener listener) {
        async = true;
        this.listener = listener;
    }

    public List<Address> getFromLocation(double lat, double lon) {
        // Out-of-range coordinates throw before any request is built, in both modes; the bounds
        // themselves are accepted.
        if (lat < -90.0 || lat > 90.0) {
            throw new IllegalArgumentException("latitude == " + lat);
        }

        if (lon < -180.0 || lon > 180.0) {
            throw new IllegalArgumentException("longitude == " + lon);
        }
        StringBuilder url = new StringBuilder();
        url.append(HOST + "/maps/api/geocode/json?");
        url.append("sensor=true");
        url.append("&latlng=").append(lat).append(',').append(lon);
        // The default locale's language asks the service for results in that language.
        url.append("&language=").append(Locale.getDefault().getLanguage());

        List<Address> results = null;
        // In async mode this always returns null; results arrive only through the listener.
        if (async) {
            GeocodeTask task = new GeocodeTask();
            task.execute(url.toString());
        } else {
            results = fetchAddresses(url.toString());
        }
        return results;

    }

    public List<Address> getFromLocationName(String address) {
        // A null address returns null at once, and so does an encoding failure, in either mode.
        if (address != null) {
            try {
                StringBuilder url = new StringBuilder();
                url.append(HOST + "/maps/api/geocode/json?");
                url.append("sensor=false");
                url.append("&language=").append(Locale.getDefault().getLanguage());
                // The address is URL-encoded as UTF-8, and the components filter limits results to
                // the United States.
                url.append("&address=").append(URLEncoder.encode(address, "UTF-8"));
                url.append("&components=country:US");
                List<Address> results = null;
                if (async) {
                    GeocodeTask task = new GeocodeTask();
                    task.execute(url.toString());
                } else {
                    results = fetchAddresses(url.toString());
                }
                return results;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private List<Address> parseResults(String result, int size) {

        // An empty list, not null, is returned for a null body, a status other than OK, or JSON
        // that fails to parse.
        List<Address> addresses = new ArrayList<Address>();
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.getString("status");
                if (status.equals("OK")) {
                    JSONArray results = jsonObj.getJSONArray("results");
                    // Only the first size results are read; with size 5 and eight results, indices
                    // 0 to 4 become addresses.
                    for (int i = 0; i < Math.min(size, results.length()); i++) {
                        JSONObject jsonResult = results.getJSONObject(i);

                        JSONObject geometry = jsonResult.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        double lat = location.getDouble("lat");
                        double lng = location.getDouble("lng");
                        String formattedAddress = jsonResult.getString("formatted_address");
                        addresses.add(createAddress(lat, lng, formattedAddress));
                    }
                }

            } catch (JSONException e) {
                // Addresses added before the exception are kept, so a bad third result still
                // returns the first two.
                e.printStackTrace();
            }
        }
        return addresses;
    }

    public static Address createAddress(double lat, double lng, String formattedAddress) {
        Address address = new Address(Locale.getDefault());
        // The whole formatted address goes into the feature name; no other address fields are set.
        address.setFeatureName(formattedAddress);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    private List<Address> fetchAddresses(String url) {
        List<Address> addresses = new ArrayList<Address>();

        String result = requestJson(url);
        if (result != null) {
            return parseResults(result, 5);
        }
        return addresses;
    }

    private String requestJson(String url) {

        // Each request builds its own client with a five-second connect timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();

        Request.Builder request = new Request.Builder().url(url).get();
        try {
            Response response = client.newCall(request.build()).execute();
            // The body is returned whatever the HTTP status, and parseResults() decides by the
            // JSON status field; an IOException returns null.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class GeocodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // This runs on a background thread, while onPostExecute runs on the main thread, so
            // the listener is called there.
            return fetchInBackground(args);
        }


        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        protected String fetchInBackground(String... args) {
            String url = args[0];
            return requestJson(url);
        }

        protected void deliverResult(String result) {
            // A null result from a failed request still reaches the listener, as an empty list.
            listener.onGeocoded(parseResults(result, 5));
        }
    }
}
