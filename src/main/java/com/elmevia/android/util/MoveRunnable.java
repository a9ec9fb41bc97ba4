package com.elmevia.android.util;

/**
 * Runs every queued move, then empties movesToRun so that isRunning() stops counting them.
 */
class MoveRunnable implements Runnable {
    final BaseItemAnimator animator;
    MoveRunnable(BaseItemAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        for (BaseItemAnimator.MoveInfo moveInfo : animator.movesToRun) {
            animator.animateMoveImpl(moveInfo.holder, moveInfo.left, moveInfo.top, moveInfo.right, moveInfo.bottom);
        }
        animator.movesToRun.clear();
    }
}
