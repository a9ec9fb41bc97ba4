/*
 * Holds either a user review or a search result, chosen by the isSearchResult flag at
 * construction. Both kinds fill name and text; type and value are filled only for search results,
 * and title and rating only for reviews.
 */
package com.elmevia.android.model;

import org.json.JSONObject;

public class ReviewItem {
    public String title;
    public String text;
    public String name;
    public float rating;


    public boolean isSearchResult;

    public String type;
    public String value;

    public ReviewItem(String title, String text, String name, float rating) {
        super();
        this.title = title;
        this.text = text;
        this.name = name;
        this.rating = rating;
    }

    public ReviewItem(JSONObject item, boolean isSearchResult) {
        super();
        this.isSearchResult = isSearchResult;
        if(isSearchResult) {
            this.parseSearchResult(item);
        } else {
            this.parseReview(item);
        }
    }

    private void parseSearchResult(JSONObject json) {
        name = json.optString("name");
        value = json.optString("val");
        text = json.optString("snippet");
        type = json.optString("type");

    }

    /**
     * Reads the nested review, user and rating objects in that order and stops at the first one
     * missing, so later fields keep their defaults. The rating is taken with optInt, so any
     * fraction in main is dropped.
     */
    private void parseReview(JSONObject item) {
        JSONObject review = item.optJSONObject("review");
        if(review == null) { return; }

        title = review.optString("title");
        text = review.optString("text");

        JSONObject user = item.optJSONObject("user");
        if(user == null) { return; }

        name = user.optString("name");

        JSONObject ratingObject = item.optJSONObject("rating");
        if(ratingObject == null) { return; }

        rating = ratingObject.optInt("main");
    }

}
