/*
 * Opens the detail screen for the comparison's second listing, reading the fragment's app id,
 * listingId2, title2 and listingUrl2 at tap time, and logs the click.
 */
package com.elmevia.android.fragment;

import android.view.View;

import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;

class CompareSecondDetailsClickListener implements View.OnClickListener {

    final CompareFragment fragment;

    CompareSecondDetailsClickListener(CompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AndroidUtils.openDetail(fragment.getActivity(), fragment.appId, fragment.listingId2, fragment.title2, fragment.listingUrl2);

        Analytics.trackEvent("Compare", "Clicked to DD");
    }

}
