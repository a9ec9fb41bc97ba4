package com.elmevia.android.model;

import java.util.HashMap;

/**
 * One row of a topic's results, built by AppConfig.parseItems: the title is the template's
 * primary field and the image its image field; values holds every field by its db_name.
 */
public class Listing {
    public final int appId;
    public final int listingId;
    public final String title;
    public final String image;
    public final String url;
    public final String fullTitle;
    public final HashMap<String, String> values;

    public Listing(int appId, int listingId, String title, String image, String url, String fullTitle,
            HashMap<String, String> values) {
        this.appId = appId;
        this.listingId = listingId;
        this.title = title;
        this.image = image;
        this.url = url;
        this.fullTitle = fullTitle;
        this.values = values;
    }
}
