/*
 * Builds compare candidates by calling the topic's search synchronously with the typed text and
 * reading the JSON answer. Only results whose type is "item" become CompareItems, each made from
 * the id, the label with its HTML turned into plain text, an empty second text, and the image url
 * or null.
 */
package com.elmevia.android.fragment;

import android.content.Context;
import android.text.Html;

import com.elmevia.android.adapter.FilterableListAdapter;
import com.elmevia.android.io.ApiClient;
import com.elmevia.android.model.AppConfig;
import com.elmevia.android.model.CompareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listings of the loaded topic whose names match what is typed in the compare field, from the
 * topic's search (/app/{id}/search). Runs on the filter's thread; a failure gives null.
 */
class CompareSearchSource implements FilterableListAdapter.SearchSource<CompareItem> {
    private final Context context;

    CompareSearchSource(Context context) {
        // The application context is kept so that the source, which is held across the filter's
        // background runs, holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public List<CompareItem> search(String query) {
        // Fewer than two characters return an empty list without sending a request; for example
        // "a" gives no matches, not null.
        if (query.length() < 2) return new ArrayList<CompareItem>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("s", query);
        params.put("v1", "");
        ApiClient.Response response = ApiClient.request(context, ApiClient.GET,
                "/app/" + AppConfig.getInstance().getId() + "/search", params);
        try {
            JSONArray results = new JSONObject(response.body).getJSONObject("data").getJSONArray("results");
            List<CompareItem> items = new ArrayList<CompareItem>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                if (result.optString("type").equals("item")) {
                    items.add(new CompareItem(result.getInt("id"), Html.fromHtml(result.optString("label")).toString(),
                            "", result.isNull("img") ? null : result.optString("img")));
                }
            }
            return items;
        } catch (JSONException e) {
            // A body that is not the expected JSON gives null, and ItemsFilter then shows an empty
            // list.
            return null;
        }
    }
}
