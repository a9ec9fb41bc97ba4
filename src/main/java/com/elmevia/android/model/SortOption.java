/*
 * Describes one sort choice from JSON and picks the ascending and descending labels for it from
 * the field's data type. toString returns the title.
 */
package com.elmevia.android.model;

import org.json.JSONObject;

public class SortOption {
    public String title;
    public String field;
    public String ascLabel;
    public String descLabel;

    public SortOption(JSONObject json) {
        super();

        title = json.optString("title");
        field = json.optString("field");
        String dataType = json.optString("data_type");
        // Numeric types get low/high labels and time-like types earliest/latest. The default type
        // gets the same no-sort label for both directions, and any other type, including a missing
        // one, gets alphabetical labels.
        if(dataType.equals("number") || dataType.equals("currency") || dataType.equals("zipcode") || dataType.equals("rating")) {
            ascLabel = "Low to High";
            descLabel = "High to Low";
        } else if(dataType.equals("date") || dataType.equals("year") || dataType.equals("time")) {
            ascLabel = "Earliest First";
            descLabel = "Latest First";
        } else if(dataType.equals("default")) {
            ascLabel = "No Sort Selected";
            descLabel = "No Sort Selected";
        } else {
            ascLabel = "A to Z";
            descLabel = "Z to A";
        }
    }

    @Override
    public String toString() {
        return title;
    }
}
