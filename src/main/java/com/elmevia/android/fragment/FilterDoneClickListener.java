/*
 * Passes taps on the filter Done button to toggleFilters on the fragment's doneListener.
 */
package com.elmevia.android.fragment;

import android.view.View;

class FilterDoneClickListener implements View.OnClickListener {
    final FilterFragment fragment;

    FilterDoneClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.doneListener.toggleFilters();
    }
}
