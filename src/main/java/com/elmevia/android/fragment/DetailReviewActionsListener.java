/*
 * Handles the two review actions of a detail fragment. One opens ReviewsActivity in the app,
 * passing the fragment's app id and listing id. The other opens a browser on the host of the
 * fragment's url, always over http, at path "/review/" plus the listing id, so listing 42 gives
 * "/review/42".
 */
package com.elmevia.android.fragment;

import android.content.Intent;
import android.net.Uri;

import com.elmevia.android.activity.ReviewsActivity;

class DetailReviewActionsListener implements DetailFragment.ReviewActionListener {
    final DetailFragment fragment;

    DetailReviewActionsListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showAllReviews() {
        Intent i = new Intent(fragment.getActivity(), ReviewsActivity.class);
        i.putExtra("title", "All Reviews");
        i.putExtra("appId", fragment.appId);
        i.putExtra("listingId", fragment.listingId);
        fragment.startActivity(i);
    }

    @Override
    public void openReviewPage() {
        String reviewUrl = "http://" + Uri.parse(fragment.url).getHost() + "/review/" + fragment.listingId;

        Uri url = Uri.parse(reviewUrl);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }
}
