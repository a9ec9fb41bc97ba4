/*
 * Sets the snackbar to GONE when a slide ends; showSnackbar attaches this only to hide slides, so
 * the snackbar stays visible after a show slide.
 */
package com.elmevia.android.fragment;

import android.view.View;
import android.view.animation.Animation;

class FilterSnackbarAnimationListener implements Animation.AnimationListener {

    final FilterFragment fragment;

    FilterSnackbarAnimationListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.snackbar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
