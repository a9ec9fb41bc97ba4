package com.elmevia.android.fragment;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;

/**
 * Opens the detail screen for a tapped bookmark and records the click. The action and story
 * callbacks do nothing.
 */
class BookmarkClickListener implements ResultsAdapter.ResultsActionListener {

    final BookmarkFragment fragment;

    BookmarkClickListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(int position, String title, String url) {

    }

    @Override
    public void onItemClick(int appId, int listingId, String title, String image, String url) {
        AndroidUtils.openDetail(fragment.getActivity(), appId, listingId, title, url);

        Analytics.trackEvent("Bookmark", "Clicked to DD");
    }

    @Override
    public void onStoryClick(String url, String title, boolean graphiqDomain, String contentType) {

    }
}
