/*
 * Listens to one move animation started by BaseItemAnimator.animateMoveImpl(). A cancel resets
 * translation only on the axes that moved. The end dispatches the move as finished and drops the
 * holder from movesAnimating. If that was the last running item, it then lets the animator report
 * that all animations have finished.
 */
package com.elmevia.android.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoveAnimationListener extends BaseItemAnimator.AnimatorListenerAdapter {
    final BaseItemAnimator animator;
    final int deltaX;
    final int deltaY;
    final RecyclerView.ViewHolder holder;

    MoveAnimationListener(BaseItemAnimator animator, int deltaX, int deltaY, RecyclerView.ViewHolder holder) {
        this.animator = animator;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.holder = holder;
    }

    @Override
    public void onAnimationCancel(View view) {
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, 0f);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, 0f);
        }
    }

    @Override
    public void onAnimationEnd(View view) {

        animator.dispatchMoveFinished(holder);
        animator.movesAnimating.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
