package com.elmevia.android.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.elmevia.android.util.AndroidUtils;

/**
 * Touching the suggestions hides the keyboard, so the whole list can be seen.
 */
class SearchTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    SearchTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        AndroidUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
        return false;
    }
}
