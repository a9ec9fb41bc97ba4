/*
 * Ends one item's add animation for FadeItemAnimator: it restores opacity, reports the add,
 * removes the holder from the running additions and calls dispatchFinishedWhenDone.
 */
package com.elmevia.android.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/* Listener to capture animation of view addition and propagate to superclass */
class FadeAddListener extends BaseItemAnimator.AnimatorListenerAdapter {

    final FadeItemAnimator owner;
    final RecyclerView.ViewHolder viewHolder;

    FadeAddListener(FadeItemAnimator owner, RecyclerView.ViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAnimationEnd(final View view) {
        // The add animation fades alpha to 0, so without this reset the added view would stay
        // invisible.
        ViewCompat.setAlpha(view, 1.0F);
        owner.dispatchAddFinished(viewHolder);
        owner.additionsAnimating.remove(viewHolder);
        owner.dispatchFinishedWhenDone();
    }


}
