/*
 * Describes one data field from a JSON definition: its names, data and visual types, formatting
 * rules and percentile thresholds. After parsing, resolveType maps these types to an integer
 * display type. It also overrides some formatting for the average user rating field.
 */
package com.elmevia.android.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldInfo {

    public String dbName;
    public String name;
    public String dataType;
    public String visualType;
    public String visualCalc;
    /**
     * -2 when high_good is absent.
     */
    public int highGood;
    public float[] percentiles;
    public String prefix;
    public String suffix;
    public String suffixPlacement;
    public int decimalPlaces;
    public boolean addCommas;
    public String controlType;

    private int displayType;

    private boolean unknownType;

    public FieldInfo(JSONObject json) throws JSONException {
        super();
        dbName = json.optString("db_name");
        name = json.optString("name");
        dataType = json.optString("data_type");
        visualType = json.optString("visual_type");
        // An empty or absent visual_calc becomes chop.
        visualCalc = json.optString("visual_calc").length() > 0 ? json.optString("visual_calc") : "chop";
        highGood = json.optInt("high_good", -2);
        // Absent percentiles give an empty array. A present value that is not an array, or that
        // holds an entry that is not numeric, gives null.
        percentiles = json.has("percentiles") ? parsePercentiles(json.optJSONArray("percentiles")) : new float[0];
        prefix = json.optString("prefix");
        suffix = json.optString("suffix");
        suffixPlacement = json.optString("suffix_placement");
        // dec_fraction is used first, digits_after_decimal is the fallback, and -1 means neither
        // is present.
        decimalPlaces = json.optInt("dec_fraction", json.optInt("digits_after_decimal",-1));
        addCommas = json.optBoolean("add_commas");
        controlType = json.optString("control_type");

        resolveType();
    }

    /**
     * The checks run in order, so a visual type of smart-rating gives 3 before the db name or data
     * type is looked at. A number field with visual type smart-rating therefore gets 3, not 2.
     */
    private void resolveType() {
        if(visualType.equals("smart-rating")) {
            displayType = 3;
        } else if(dbName.equals("_urr_avg_rating")) {
            visualType = "user-rating";
            addCommas = false;
            decimalPlaces = 1;
            displayType = 5;

        } else if(dataType.equals("number") || dataType.equals("currency")) {
            displayType = 2;
        } else if(dataType.equals("rating")) {
            displayType = 2;
        } else if(dataType.equals("img") || dataType.equals("iurl")) {
            displayType = 4;
        } else {
            displayType = -1;
        }

        // Unrecognised types fall back to display type 1
        if(displayType == -1) {
            unknownType = true;
            displayType = 1;
        } else {
            unknownType = false;
        }
    }

    /**
     * Each entry is read as a string and parsed as a float, and any entry that fails to parse
     * discards the whole array.
     */
    private float[] parsePercentiles(JSONArray list) throws JSONException {
        float[] percentiles = null;
        if(list != null) {
            try {
                percentiles = new float[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    percentiles[i] = Float.parseFloat(list.getString(i));
                }
            } catch (NumberFormatException e) {
                percentiles = null;
            }
        }
        return percentiles;
    }
    public int getDisplayType() {
        return displayType;
    }

}
