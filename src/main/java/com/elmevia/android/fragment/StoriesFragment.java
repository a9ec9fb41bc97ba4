package com.elmevia.android.fragment;

import android.os.Bundle;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.ui.list.ListItem;
import com.elmevia.android.ui.list.ListItemFactory;
import com.elmevia.android.util.Analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Stories tab: a card feed of the app's stories (/vse/{identifier}/stories); a tap opens the
 * story in the web reader.
 */
public class StoriesFragment extends GridFeedFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAdapter().setListener(new StoryClickListener(this));

        Bundle args = new Bundle();
        args.putString("app_identifier", FtbApplication.appIdentifier);
        setLoading(true);
        requestData(20, args);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen("StoriesScreen");
    }

    @Override
    protected void onLoadMore(int page) {
        // The stories come in one answer, so there is no next page to ask for.
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        setLoading(false);
        JSONArray stories = json == null ? null : json.optJSONArray("stories");
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; stories != null && i < stories.length(); i++) {
            items.add(ListItemFactory.create(stories.optJSONObject(i)));
        }
        getAdapter().addItems(items);
    }
}
