/*
 * Batches item animations for a RecyclerView item animator; subclasses supply the per-holder add
 * and remove animations. The animate* callbacks only queue holders. runPendingAnimations() then
 * starts one batch in three timed phases, and the end methods finish queued, delayed and running
 * work early with the matching finished callbacks. MoveRunnable, RemoveRunnable and
 * MoveAnimationListener work directly on the shared lists, so isRunning() stays true from when a
 * phase is scheduled until its last holder is dispatched. Holders given to animateRemove() travel
 * through pendingAdditions and animateAddImpl(). Holders given to animateAdd() travel through
 * pendingRemovals, removalsAnimating and animateRemoveImpl().
 */
package com.elmevia.android.util;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * Queues additions, moves and removals until runPendingAnimations() runs them as one batch. Change animations are
 * refused, so only those three lists and changesAnimating ever hold holders.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected RecyclerView recyclerView;

    public BaseItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Pending lists fill up between batches. runPendingAnimations() and the two end methods are the only places
     * that empty them.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();

    /**
     * Filled before their runnables fire, so isRunning() already reports running during the delay before
     * they start.
     */
    ArrayList<RecyclerView.ViewHolder> removalsAnimating = new ArrayList<RecyclerView.ViewHolder>();
    ArrayList<MoveInfo> movesToRun = new ArrayList<MoveInfo>();

    protected ArrayList<RecyclerView.ViewHolder> changesAnimating = new ArrayList<RecyclerView.ViewHolder>();
    protected ArrayList<RecyclerView.ViewHolder> movesAnimating = new ArrayList<RecyclerView.ViewHolder>();
    protected ArrayList<RecyclerView.ViewHolder> additionsAnimating = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public void runPendingAnimations() {
        // The three flags are read before any list is cleared, because the later phases use them
        // to choose their delays.
        boolean additionsPending = !pendingAdditions.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean removalsPending = !pendingRemovals.isEmpty();
        // With nothing queued, runPendingAnimations() returns without starting anything or signalling that animations
        // have ended.
        if (!additionsPending && !movesPending && !removalsPending) {
            // nothing to animate
            return;
        }
        // First, the pending additions
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            // pendingAdditions holds the holders queued by animateRemove(), and they start at
            // once, with no delay.
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
        // Next, move stuff
        if (movesPending) {
            movesToRun.addAll(pendingMoves);
            pendingMoves.clear();
            Runnable mover = new MoveRunnable(this);
            if (additionsPending) {
                // Moves wait for the first phase when it exists: if getRemoveDuration() returns
                // 120, the move runnable is posted on the first queued move's view to run 120 ms
                // later; otherwise it runs now.
                View view = movesToRun.get(0).holder.itemView;
                ViewCompat.postOnAnimationDelayed(view, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        // Finally, the pending removals, delayed until the earlier animations are done
        if (removalsPending) {
            // Copying into removalsAnimating before posting keeps isRunning() true during the
            // delay; RemoveRunnable empties it when it fires.
            removalsAnimating.addAll(pendingRemovals);
            pendingRemovals.clear();
            Runnable remover = new RemoveRunnable(this);
            // The delay adds up the values only for phases that are pending. For example, with
            // moves but no additions it is getMoveDuration() alone.
            if (additionsPending || movesPending) {
                // With all three phases pending, and durations of 120 for remove and 250 for move,
                // the last phase waits 120 + 250 = 370 ms.
                long removeDuration = additionsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long totalDelay = moveDuration + removeDuration;
                View view = removalsAnimating.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, remover, totalDelay);
            } else {
                remover.run();
            }
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The subclass hook runs at once, but the holder is only queued in pendingRemovals, so it
        // reaches animateRemoveImpl() in the last phase. Returning true asks RecyclerView to call
        // runPendingAnimations().
        onRemoveStarting(holder);
        pendingRemovals.add(holder);
        return true;
    }

    public abstract void onRemoveStarting(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // The holder is queued in pendingAdditions, and the method always returns true.
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        boolean moved = false;
        // A zero-length move is finished at once and returns false, so it never enters a batch.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
        } else {
            moved = true;
            // The view is shifted back by the delta so it still appears at its old spot until the
            // move runs. For example, a move from y=100 to y=300 gives deltaY 200 and a
            // translationY of -200, which animateMoveImpl() later brings to 0.
            if (deltaX != 0) {
                ViewCompat.setTranslationX(view, -deltaX);
            }
            if (deltaY != 0) {
                ViewCompat.setTranslationY(view, -deltaY);
            }
            pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        }
        return moved;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // change animations are not supported
        return false;
    }

    /**
     * Animation Helpers
     */
    protected void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // Any animation already running on the view is cancelled so this one replaces it.
        ViewCompat.animate(view).cancel();
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0f);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0f);
        }
        // Only the axes that moved are animated back to 0, over getMoveDuration().
        ViewCompat.animate(view).setDuration(getMoveDuration()).setListener(new MoveAnimationListener(this, deltaX, deltaY, holder)).start();
        // isRunning() counts the holder until MoveAnimationListener removes it at the end of the
        // animation.
        movesAnimating.add(holder);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;

        // Each list that holds the holder resets its translation or alpha and dispatches the
        // finished callback for that list's kind.
        ViewCompat.animate(view).cancel();

        // Walking backwards lets remove(i) drop entries without skipping the next one, and
        // finishes every entry if the holder was queued more than once.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                ViewCompat.setTranslationY(view, 0f);
                ViewCompat.setTranslationX(view, 0f);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        if (pendingAdditions.contains(holder)) {
            // Holders in pendingAdditions came from animateRemove(), so they finish with
            // dispatchRemoveFinished(). Those in pendingRemovals came from animateAdd() and finish
            // with dispatchAddFinished().
            dispatchRemoveFinished(holder);
            pendingAdditions.remove(holder);
        }
        if (pendingRemovals.contains(holder)) {
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(holder);
            pendingRemovals.remove(holder);
        }

        if (movesAnimating.contains(holder)) {
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(holder);
            movesAnimating.remove(holder);
        }
        if (additionsAnimating.contains(holder)) {
            ViewCompat.setAlpha(view, 1f);
            dispatchRemoveFinished(holder);
            additionsAnimating.remove(holder);
        }
        if (changesAnimating.contains(holder)) {
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(holder);
            changesAnimating.remove(holder);
        }
        // If nothing that isRunning() counts is left, this reports that all animations have
        // finished.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        // The pending lists are not counted, so work queued but not yet started by
        // runPendingAnimations() leaves this false. This class never adds to additionsAnimating or
        // changesAnimating; only subclass code can fill them.
        return
                !movesAnimating.isEmpty() ||
                        !additionsAnimating.isEmpty() ||
                        !changesAnimating.isEmpty() ||
                        !movesToRun.isEmpty() ||
                        !removalsAnimating.isEmpty();
    }

    /**
     * Called after each holder finishes, but only the call that finds every counted list empty
     * sends dispatchAnimationsFinished().
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        int count = pendingMoves.size();
        // These loops run from the end so the list shrinks behind the index; each holder finishes
        // with the callback that matches how it was queued.
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(item);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            dispatchRemoveFinished(item);
            pendingAdditions.remove(item);
        }
        count = pendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            ViewCompat.setAlpha(item.itemView, 1f);
            dispatchAddFinished(item);
            pendingRemovals.remove(item);
        }
        // If only pending work existed, it has been finished one holder at a time, and dispatchAnimationsFinished() is not
        // called here.
        if (!isRunning()) {
            return;
        }

        count = movesAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = movesAnimating.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(item);
            movesAnimating.remove(item);
        }
        count = additionsAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = additionsAnimating.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1f);
            dispatchRemoveFinished(item);
            additionsAnimating.remove(item);
        }
        count = changesAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = changesAnimating.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(item);
            changesAnimating.remove(item);
        }

        // Batches still waiting on their delay are finished here too, as their pending lists were.
        for (MoveInfo item : movesToRun) {
            ViewCompat.setTranslationY(item.holder.itemView, 0f);
            ViewCompat.setTranslationX(item.holder.itemView, 0f);
            dispatchMoveFinished(item.holder);
        }
        movesToRun.clear();
        for (RecyclerView.ViewHolder item : removalsAnimating) {
            ViewCompat.setAlpha(item.itemView, 1f);
            dispatchAddFinished(item);
        }
        removalsAnimating.clear();

        // Reached only when something was running, so the forced stop sends exactly one
        // dispatchAnimationsFinished().
        dispatchAnimationsFinished();
    }

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Records one queued move, with the from coordinates stored as left and top and the to
     * coordinates as right and bottom.
     */
    static class MoveInfo {

        public RecyclerView.ViewHolder holder;
        public int left;
        public int top;
        public int right;
        public int bottom;

        private MoveInfo(RecyclerView.ViewHolder holder, int left, int top, int right, int bottom) {
            this.holder = holder;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * No-op ViewPropertyAnimatorListener, so MoveAnimationListener and subclasses override only
     * the callbacks they need.
     */
    protected static class AnimatorListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {

        }

        @Override
        public void onAnimationCancel(View view) {

        }
    }
}
