/*
 * Passes requests from the results and filter children to SrpFragment. A page request goes to
 * loadNextPage and a reload goes to loadTopicData. When filters show inline, the right filter
 * drawer is locked closed, and on screens that aren't large the activity's drawer is disabled too.
 */
package com.elmevia.android.fragment;

import com.elmevia.android.util.AndroidUtils;

class SrpCallbacksImpl implements SrpFragment.SrpCallbacks {

    final SrpFragment fragment;

    SrpCallbacksImpl(SrpFragment host) {
        fragment = host;
    }

    @Override
    public void toggleFilters() {
        fragment.toggleFilters();
    }

    @Override
    public void onPageRequested(int page) {
        fragment.loadNextPage(page);
    }

    @Override
    public void reloadTopic() {
        fragment.loadTopicData();
    }

    @Override
    public void onFilterToggled(boolean inline) {
        fragment.setFilterDrawerEnabled(!inline);
        // On large screens the activity's drawer is left as it is.
        if (!AndroidUtils.isLargeScreen(fragment.getContext()))
            fragment.host.setDrawerEnabled(!inline);
    }
}
