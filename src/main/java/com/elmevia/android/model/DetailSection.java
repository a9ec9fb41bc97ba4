/*
 * Holds one titled section of detail data together with its raw JSON children array. It travels
 * between Android components as a Parcelable, with the children written as a JSON string.
 */
package com.elmevia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSection implements Parcelable {
    public String header;
    public JSONArray children;

    public static final Creator CREATOR = new DetailSectionCreator();

    public DetailSection(JSONObject item) {
        header = item.optString("header");
        children = item.optJSONArray("children");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(header);
        // Null when the source JSON had no "children" array, and read back as null.
        out.writeString(children == null ? null : children.toString());
    }

    /**
     * Reads the values in the same order writeToParcel wrote them. JSON that fails to parse is
     * printed as a stack trace and leaves children null.
     */
    public DetailSection(Parcel in) {
        header = in.readString();
        String json = in.readString();
        try {
            if (json != null) children = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
