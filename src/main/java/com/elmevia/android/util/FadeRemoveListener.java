/*
 * Ends one item's remove animation for FadeItemAnimator, reporting the removal and clearing the
 * holder from the running changes.
 */
package com.elmevia.android.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/* Listener to capture animation of view removal and propagate to superclass */
class FadeRemoveListener extends BaseItemAnimator.AnimatorListenerAdapter {

    final FadeItemAnimator owner;
    final RecyclerView.ViewHolder viewHolder;

    FadeRemoveListener(FadeItemAnimator owner, RecyclerView.ViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAnimationCancel(final View view) {
        // A cancelled slide leaves the view part-way; resetting translation to 0 puts it back at
        // its laid-out place.
        ViewCompat.setTranslationY(view, 0.0F);
    }

    @Override
    public void onAnimationEnd(final View view) {
        // Reports the removal before calling dispatchFinishedWhenDone.
        owner.dispatchRemoveFinished(viewHolder);
        owner.changesAnimating.remove(viewHolder);
        owner.dispatchFinishedWhenDone();
    }
}
