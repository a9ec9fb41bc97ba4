/*
 * Keeps SrpFragment's drawer fields in step with the right-hand filter drawer. The slide offset is
 * stored on every slide. Only the first slide after settling starts, or after the drawer opens,
 * decides whether the drawer counts as open, by comparing that slide with the previous offset. A
 * close that leaves search text pending loads page 0. Swipe opens are logged, and opens from the
 * menu are not.
 */
package com.elmevia.android.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.Analytics;

class FilterDrawerListener implements DrawerLayout.DrawerListener {

    final SrpFragment fragment;
    private boolean settling;

    FilterDrawerListener(SrpFragment host) {
        fragment = host;
        settling = false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // A rising offset means the drawer is opening: with a previous 0.4 and a new 0.5,
        // drawerOpen becomes true. The flag is cleared so the later slides of the same move only
        // store the offset.
        if(settling) {
            fragment.drawerOpen = slideOffset > fragment.drawerOffset;
            if (!fragment.drawerOpen && fragment.searchText != null)
                fragment.loadNextPage(0);
            fragment.filterDrawer.setPanelOpenAnimated(fragment.drawerOpen);
            settling = false;
        }

        fragment.drawerOffset = slideOffset;
    }

    //onDrawerOpened
    @Override
    public void onDrawerOpened(View drawerView) {
        settling = true;
        // One more than the stored offset always compares as greater, so the drawer is marked
        // open; drawerOffset then holds that value above 1.
        onDrawerSlide(drawerView, fragment.drawerOffset + 1f); //Force open
        // The menu and toggle paths set filterOpenedManually before opening, so only swipe opens
        // are logged; the flag is reset for the next open.
        if(!fragment.filterOpenedManually && fragment.drawerOpen)
            Analytics.trackEventLabeled("Srp", "Open Filters", "Swipe");
        fragment.filterOpenedManually = false;
    }

    //onDrawerClosed
    @Override
    public void onDrawerClosed(View drawerView) {
        fragment.srpContent.retryShowResults();
        AndroidUtils.hideKeyboard(fragment.getContext(), fragment.getActivity().getCurrentFocus());
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == DrawerLayout.STATE_SETTLING)
            settling = true;
    }
}
