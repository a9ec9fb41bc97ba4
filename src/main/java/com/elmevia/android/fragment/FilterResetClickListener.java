/*
 * Resets every filter group and the sort view while updating is true, so the resets send no
 * queries, then runs onFilterChanged once. Taps are ignored when no filters are set.
 */
package com.elmevia.android.fragment;

import android.view.View;

class FilterResetClickListener implements View.OnClickListener {

    final FilterFragment fragment;

    FilterResetClickListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.noFilters) {
            fragment.updating = true;

            for (int i = 0; i < fragment.filterGroups.length; ++i) {
                fragment.filterGroups[i].reset();
            }

            fragment.sortView.reset();
            fragment.updating = false;
            fragment.onFilterChanged();

            fragment.root.requestFocus();
        }
    }
}
