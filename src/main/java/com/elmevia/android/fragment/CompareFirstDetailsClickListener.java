/*
 * Opens the detail screen for the comparison's first listing, reading the fragment's app id,
 * listingId1, title1 and listingUrl1 at tap time, and logs the click.
 */
package com.elmevia.android.fragment;

import android.view.View;

import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AndroidUtils;

class CompareFirstDetailsClickListener implements View.OnClickListener {

    final CompareFragment fragment;

    CompareFirstDetailsClickListener(CompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AndroidUtils.openDetail(fragment.getActivity(), fragment.appId, fragment.listingId1, fragment.title1, fragment.listingUrl1);

        Analytics.trackEvent("Compare", "Clicked to DD");
    }

}
