/*
 * Loads the drawer topic list from the configuration JSON string kept in AppPrefs. Both the
 * constructor and load parse the stored string, and saveTopics replaces it. Parsing turns a topics
 * array into DrawerTopic objects.
 */
package com.elmevia.android.model;

import android.content.Context;

import com.elmevia.android.util.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicList {
    public ArrayList<DrawerTopic> topics = new ArrayList<DrawerTopic>();

    public TopicList(Context context) {
        super();
        topics = new ArrayList<DrawerTopic>();
        String config = AppPrefs.getConfig(context);
        parseTopics(config);
    }

    public static void saveTopics(Context context, String topicsJson) {
        AppPrefs.setConfig(context,topicsJson);
    }

    public void load(Context context) {
        String config = AppPrefs.getConfig(context);
        parseTopics(config);
    }

    /**
     * An empty or unparsable config leaves the current list as it is. Only a topics array replaces
     * it, so load keeps the previous list when the stored config has none.
     */
    private void parseTopics(String config) {
        if(config == null || config.length() == 0) {
            return;
        }

        JSONObject root;
        try {
            root = new JSONObject(config);
            if(root == null) { return; }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONArray topicsJson = root.optJSONArray("topics");
        if(topicsJson != null) {
            // A new list is built rather than added to, so repeated load calls do not duplicate
            // topics.
            topics = new ArrayList<DrawerTopic>(topicsJson.length());
            for(int i = 0; i < topicsJson.length(); i++) {
                JSONObject json = topicsJson.optJSONObject(i);

                // Missing keys give 0 for id and color and empty strings for name and icon.
                DrawerTopic topic = new DrawerTopic(
                        json.optInt("id"),
                        json.optString("name"),
                        json.optString("icon"),
                        json.optInt("color")
                );

                topics.add(topic);
            }
        }
    }

    public boolean hasTopics() {
        return topics.size() > 0;
    }
}
