/*
 * Fetches suggestions for the auto-complete filter. The adapter passes the typed term to search,
 * which sends a GET to the app's suggest endpoint with the owner's field, fid and wildcard
 * setting. Each data entry becomes a Suggestion.
 */
package com.elmevia.android.ui.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elmevia.android.adapter.FilterableListAdapter;
import com.elmevia.android.io.ApiClient;
import com.elmevia.android.model.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SuggestionLoader implements FilterableListAdapter.SearchSource<AutoCompleteFilter.Suggestion> {
    final AutoCompleteFilter owner;

    SuggestionLoader(AutoCompleteFilter owner) {
        this.owner = owner;
    }

    @Override
    public List<AutoCompleteFilter.Suggestion> search(String term) {
        List<AutoCompleteFilter.Suggestion> list;
        // Terms under two characters give an empty list without a request.
        if (term.length() < 2) {
            list = new ArrayList<AutoCompleteFilter.Suggestion>();
        } else {
            try {
                int appId = AppConfig.getInstance().getId();
                Map<String, String> params = new HashMap<String, String>();
                params.put("field", owner.dbName);
                params.put("value", term);
                params.put("fid", owner.fieldId);
                // At most ten suggestions are requested.
                params.put("limit", "10");
                params.put("include_verbatim", "true");
                params.put("leading_wild", owner.leadingWildcard + "");

                String responseStr = ApiClient.request(owner.textView.getContext(), ApiClient.GET, "/app/" + appId + "/suggest", params).body;
                list = new ArrayList<AutoCompleteFilter.Suggestion>();

                // A null body gives an empty list, as does a response without a data array.
                if (responseStr != null) {
                    JSONObject response = new JSONObject(responseStr);
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonItem = data.getJSONObject(i);
                            if (jsonItem == null) {
                                continue;
                            }
                            // Suggestion is an inner class, so each one is created against the
                            // owner instance.
                            list.add(owner.new Suggestion(jsonItem));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }
}
