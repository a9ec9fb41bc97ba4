/*
 * Forwards taps on the detail action view to the fragment's onActionClicked.
 */
package com.elmevia.android.fragment;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {

    final DetailFragment fragment;

    DetailActionClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onActionClicked();
    }

}
