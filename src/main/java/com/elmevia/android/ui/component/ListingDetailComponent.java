/*
 * Shows a listing's detail HTML under a title. The constructor registers this component as the
 * ServiceReceiver's result listener, then asks ApiService to run a task with the ids from the JSON
 * source. The result arrives in onResult, which parses the "results" string and passes its
 * data.html value to setHtml.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingDetailComponent extends HtmlComponent implements ServiceReceiver.ResultListener {

    /**
     * The Handler binds to the looper of the thread that constructs the component, so results are
     * delivered on that thread.
     */
    private final ServiceReceiver receiver = new ServiceReceiver(new Handler());
    private final ApiService service;

    public ListingDetailComponent(final Context context, final JSONObject source) {
        super(context, null);
        receiver.setReceiver(this);
        service = ApiService.getInstance();
        // optInt gives 0 for a missing id, and that 0 is still sent in the request.
        final int appId = source.optInt("app_id");
        final int listingId = source.optInt("listing_id");
        final int softjoinId = source.optInt("softjoin_id");
        final String title = source.optString("title", null);
        setTitle(title);
        requestDetails(appId, listingId, softjoinId);
    }

    private void requestDetails(final int appId, final int listingId, final int softjoinId) {
        Bundle args = new Bundle();
        args.putInt("app_id", appId);
        args.putInt("listing_id", listingId);
        args.putInt("softjoin_id", softjoinId);
        // The receiver travels in the task arguments so the service can send its result back to
        // this component.
        args.putParcelable("receiver", receiver);
        service.startTask(getContext(), 8, args);
    }

    @Override
    public void onResult(final int resultCode, final Bundle resultData) {
        final String resultsString = resultData.getString("results");
        if (resultsString != null) {
            Log.i("results", resultsString);
        }

        // Only result code 1 is parsed; any other code leaves the shown HTML unchanged.
        if (resultCode == 1) {
            try {
              final JSONObject results = new JSONObject(resultsString);
              final JSONObject data = results.optJSONObject("data");
              // Without a data object, or on a parse error, the HTML stays as it was.
              if (data != null) {
                final String html = data.optString("html");
                setHtml(html);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
        }
    }
}
