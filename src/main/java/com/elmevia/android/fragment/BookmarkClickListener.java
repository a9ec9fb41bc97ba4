package com.elmevia.android.fragment;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;

/**
 * Opens the detail screen for a tapped bookmark and records the click. The action and tracking
 * callbacks do nothing.
 */
class BookmarkClickListener implements ResultsAdapter.ResultsActionListener {

    final BookmarkFragment fragment;

    BookmarkClickListener(BookmarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(int position, String actionType, String feature) {

    }

    @Override
    public void onItemClick(int appId, int listingId, String name, String image, String feature) {
        AndroidUtils.openDetail(fragment.getActivity(), appId, listingId, name, feature);

        Analytics.trackEvent("Bookmark", "Clicked to DD");
    }

    @Override
    public void onTrackEvent(String eventCategory, String eventAction, boolean b, String label) {

    }
}
