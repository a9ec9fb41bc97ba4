/*
 * Runs animateRemoveImpl() on every holder in removalsAnimating, then clears that list so
 * isRunning() stops counting them.
 */
package com.elmevia.android.util;

import android.support.v7.widget.RecyclerView;

class RemoveRunnable implements Runnable {
    final BaseItemAnimator animator;
    RemoveRunnable(BaseItemAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder holder : animator.removalsAnimating) {
            animator.animateRemoveImpl(holder);
        }
        animator.removalsAnimating.clear();
    }
}
