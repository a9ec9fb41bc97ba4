/*
 * Represents one search suggestion parsed from JSON, with a numeric type id that indexes
 * typeNames. toJson writes a suggestion back out marked as history, and matches compares it with
 * stored JSON. parseList keeps only type ids 1 and 4.
 */
package com.elmevia.android.model;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionItem {
    public static final String[] typeNames = { "", "Srp", "Site", "Filter", "Listing", "No results" };
    public String label;
    public String url;
    public int typeId;
    public int appId;
    public int id;
    public String imageUrl;
    public String labelHeader;

    public boolean hasHistory;

    public SuggestionItem(JSONObject json) {
        super();

        // The label may contain HTML; it is converted to plain text, which strips markup and
        // decodes entities.
        label = Html.fromHtml(json.optString("label")).toString();
        labelHeader = json.optString("label_header");
        url = json.optString("url");
        // An explicit type_id wins; otherwise the type string is mapped, so item gives 4.
        typeId = json.has("type_id") ? json.optInt("type_id") : typeIdFor(json.optString("type"));
        id = json.optInt("id",-1);
        appId = json.optInt("app_id",-1);
        imageUrl = json.isNull("img") ? null : json.optString("img");
        hasHistory = json.has("history");
    }

    /**
     * Builds a placeholder entry with type 5, whose name in typeNames is No results.
     */
    public SuggestionItem() {
        super();
        typeId = 5;
    }

    private static int typeIdFor(String type) {
        // app maps to 1, item to 4 and srp to 3; anything else, including an empty string, maps to
        // 2.
        return type.equals("app") ? 1 : type.equals("item") ? 4 : type.equals("srp") ? 3 : 2;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("label", label);
        json.put("url", url);
        json.put("id", id);
        json.put("type_id", typeId);
        json.put("app_id", appId);
        json.put("label_header",labelHeader);
        json.put("img",imageUrl);
        // Always set, so parsing this JSON back gives hasHistory true.
        json.put("history",true);
        return json;
    }

    public static ArrayList<SuggestionItem> parseList(JSONArray array) throws JSONException {
        ArrayList<SuggestionItem> list = new ArrayList<SuggestionItem>(array == null ? 0 : array.length());
        if(array != null) {
            for(int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                SuggestionItem item = new SuggestionItem(json);
                if(item.typeId == 1 || item.typeId == 4) {
                    list.add(item);
                }

            }
        }
        return list;
    }

    /**
     * A match needs the type id, app id and id all to agree; absent keys in the argument read as
     * 0.
     */
    public boolean matches(JSONObject item) {
        int appId = item.optInt("app_id");
        int typeId = item.optInt("type_id");
        int id = item.optInt("id");
        return typeId == this.typeId && appId == this.appId && id == this.id;
    }
}
