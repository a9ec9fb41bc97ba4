/*
 * Represents one item chosen for comparison, built from JSON or from explicit values, and builds
 * the compare path for a set of such items. Equality and hashing use only the id.
 */
package com.elmevia.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CompareItem {
    public String label;
    public int id;
    public String imageUrl;
    public String encodedTerm;

    public CompareItem(JSONObject json) throws JSONException {
        super();

        label = json.optString("label");
        // The id is read as a string and parsed, so a non-numeric id throws NumberFormatException;
        // an absent id gives -1.
        id = json.has("id") ? Integer.parseInt(json.getString("id")) : -1;
        imageUrl = json.isNull("img") ? null : json.optString("img");
        encodedTerm = json.optString("enc_t");
    }

    public CompareItem(int id, String label, String encodedTerm, String imageUrl) {
        this.id = id;
        this.label = label;
        this.encodedTerm = encodedTerm;
        // A null or empty image url is stored as null.
        this.imageUrl = imageUrl == null || imageUrl.length() == 0 ? null : imageUrl;
    }

    /**
     * Joins the ids and then the encoded terms, each group separated by hyphens. Items with ids 5
     * and 9 and terms a and b give compare/5-9/a-b, and an empty array gives compare/.
     */
    public static String buildCompareUrl(CompareItem[] items) {
        StringBuilder url = new StringBuilder();
        url.append("compare/");

        for(int i = 0; i < items.length; i++) {
            url.append(items[i].id);
            if(i < items.length - 1) {
                url.append("-");
            }
        }
        url.append("/");
        for(int i = 0; i < items.length; i++) {
            url.append(items[i].encodedTerm);
            if(i < items.length - 1) {
                url.append("-");
            }
        }
        return url.toString();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompareItem && id == ((CompareItem)o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
