/*
 * Runs the fragment's comparison request again when the refresh view is tapped.
 */
package com.elmevia.android.fragment;

import android.view.View;

class CompareRefreshClickListener implements View.OnClickListener {

    final CompareFragment fragment;

    CompareRefreshClickListener(CompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestComparison();
    }

}
