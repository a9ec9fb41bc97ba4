/*
 * Sends the title, url and domain flag of a tapped story to StoryWebActivity as extras, with a
 * slide-in transition. It then sends three analytics events and increments the stored click count
 * last.
 */
package com.elmevia.android.fragment;

import android.content.Intent;

import com.elmevia.android.activity.StoryWebActivity;
import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AppPrefs;

/**
 * Opens a tapped story in StoryWebActivity and records analytics; a story card reports its tap
 * through onStoryClick. The item click and action callbacks do nothing here.
 */
class StoryClickListener implements ResultsAdapter.ResultsActionListener {

    final StoriesFragment fragment;

    StoryClickListener(StoriesFragment host) {
        fragment = host;
    }

    @Override
    public void onStoryClick(String url, String title, boolean graphiqDomain, String contentType) {
        Intent storyWebIntent = new Intent(fragment.getContext(), StoryWebActivity.class);
        storyWebIntent.putExtra("title", title);
        storyWebIntent.putExtra("url", url);
        storyWebIntent.putExtra("is_graphiq_domain", graphiqDomain);
        fragment.getActivity().startActivity(storyWebIntent);
        // This must follow startActivity so that the transition applies to the activity just
        // started.
        fragment.getActivity().overridePendingTransition(R.anim.slide_right_enter, R.anim.fade_leave);

        // The count is read before the increment at the end, so the label is this click's
        // one-based number: a stored count of 4 reports "5".
        Analytics.trackEventLabeled("Story", "Story click count", (AppPrefs.getStoryClickCount(fragment.getContext()) + 1) + "");

        Analytics.trackEventLabeled("Story", "Clicked on card (by type)", contentType);

        Analytics.trackEventLabeled("Story", "Clicked on card", title);

        AppPrefs.incrementStoryClickCount(fragment.getContext());
    }

    @Override
    public void onItemAction(int position, String title, String url) {

    }

    @Override
    public void onItemClick(int appId, int listingId, String title, String image, String url) {

    }

}
