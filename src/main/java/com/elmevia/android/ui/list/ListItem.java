package com.elmevia.android.ui.list;

import org.json.JSONObject;

/**
 * One row of a feed: its view type and the JSON it shows.
 */
public class ListItem {
    private final int viewType;
    final JSONObject data;

    public ListItem(int viewType, JSONObject data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }
}
