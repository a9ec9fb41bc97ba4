package com.elmevia.android.util;

import android.support.v4.view.ak;
import android.support.v4.view.bp;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dl;
import android.view.View;

import java.util.ArrayList;

/**
 * Queues additions, moves and removals until a() runs them as one batch. Change animations are
 * refused, so only those three lists and changesAnimating ever hold holders.
 */
public abstract class BaseItemAnimator extends dl {

    protected RecyclerView recyclerView;

    public BaseItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Pending lists fill up between batches. a() and the two cancel methods are the only places
     * that empty them.
     */
    private ArrayList<RecyclerView.v> pendingAdditions = new ArrayList<RecyclerView.v>();
    private ArrayList<RecyclerView.v> pendingRemovals = new ArrayList<RecyclerView.v>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();

    /**
     * Filled before their runnables fire, so b() already reports running during the delay before
     * they start.
     */
    ArrayList<RecyclerView.v> removalsAnimating = new ArrayList<RecyclerView.v>();
    ArrayList<MoveInfo> movesToRun = new ArrayList<MoveInfo>();

    protected ArrayList<RecyclerView.v> changesAnimating = new ArrayList<RecyclerView.v>();
    protected ArrayList<RecyclerView.v> movesAnimating = new ArrayList<RecyclerView.v>();
    protected ArrayList<RecyclerView.v> additionsAnimating = new ArrayList<RecyclerView.v>();

    @Override
    public void a() {
        boolean additionsPending = !pendingAdditions.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean removalsPending = !pendingRemovals.isEmpty();
        // With nothing queued, a() returns without starting anything or signalling that animations
        // have ended.
        if (!additionsPending && !movesPending && !removalsPending) {
            // nothing to animate
            return;
        }
        // First, the pending additions
        for (RecyclerView.v holder : pendingAdditions) {
            animateAddImpl(holder);
        }
        pendingAdditions.clear();
        // Next, move stuff
        if (movesPending) {
            // Moves are copied and the pending list cleared first, so moves queued later go into
            // the next batch.
            movesToRun.addAll(pendingMoves);
            pendingMoves.clear();
            Runnable mover = new MoveRunnable(this);
            if (additionsPending) {
                // The list cannot be empty here because movesPending was true.
                View view = movesToRun.get(0).holder.a;
                ak.a(view, mover, f());
            } else {
                mover.run();
            }
        }
        // Finally, the pending removals, delayed until the earlier animations are done
        if (removalsPending) {
            removalsAnimating.addAll(pendingRemovals);
            pendingRemovals.clear();
            Runnable remover = new RemoveRunnable(this);
            // The delay adds up the values only for phases that are pending. For example, with
            // moves but no additions it is d() alone.
            if (additionsPending || movesPending) {
                long removeDuration = additionsPending ? f() : 0;
                long moveDuration = movesPending ? d() : 0;
                long totalDelay = moveDuration + removeDuration;
                // The list cannot be empty here because removalsPending was true.
                View view = removalsAnimating.get(0).a;
                ak.a(view, remover, totalDelay);
            } else {
                remover.run();
            }
        }
    }

    @Override
    public boolean b(RecyclerView.v holder) {
        // The subclass hook runs when the removal is queued, not when its animation starts.
        onRemoveStarting(holder);
        pendingRemovals.add(holder);
        return true;
    }

    protected abstract void onRemoveStarting(RecyclerView.v holder);

    @Override
    public boolean a(RecyclerView.v holder) {
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * A move with no change in position is finished at once and returns false. Otherwise the view
     * is offset by the negated delta; for example, moving from x 100 to x 40 gives deltaX -60 and
     * an offset of 60.
     */
    @Override
    public boolean a(RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.a;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        boolean moved = false;
        if (deltaX == 0 && deltaY == 0) {
            i(holder);
        } else {
            moved = true;
            if (deltaX != 0) {
                ak.a(view, (float) -deltaX);
            }
            if (deltaY != 0) {
                ak.b(view, (float) -deltaY);
            }
            pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        }
        return moved;
    }

    @Override
    public boolean a(RecyclerView.v oldHolder, RecyclerView.v newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // change animations are not supported
        return false;
    }

    /**
     * Animation Helpers
     */
    protected void animateMoveImpl(final RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.a;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        ak.r(view).b();
        if (deltaX != 0) {
            ak.r(view).b(0f);
        }
        if (deltaY != 0) {
            ak.r(view).c(0f);
        }
        ak.r(view).a(d()).a(new MoveAnimationListener(this, deltaX, deltaY, holder)).c();
        movesAnimating.add(holder);
    }

    @Override
    public void c(RecyclerView.v holder) {
        final View view = holder.a;

        ak.r(view).b();

        // Scans from the end so that removing by index does not skip entries, and a holder queued
        // more than once is cleared each time.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                ak.b(view, 0f);
                ak.a(view, 0f);
                i(holder);
                pendingMoves.remove(i);
            }
        }
        // Each list is checked on its own because one holder can be in several lists.
        if (pendingAdditions.contains(holder)) {
            h(holder);
            pendingAdditions.remove(holder);
        }
        if (pendingRemovals.contains(holder)) {
            ak.c(view, 1f);
            j(holder);
            pendingRemovals.remove(holder);
        }

        if (movesAnimating.contains(holder)) {
            ak.b(view, 0f);
            ak.a(view, 0f);
            i(holder);
            movesAnimating.remove(holder);
        }
        if (additionsAnimating.contains(holder)) {
            ak.c(view, 1f);
            h(holder);
            additionsAnimating.remove(holder);
        }
        if (changesAnimating.contains(holder)) {
            ak.c(view, 1f);
            j(holder);
            changesAnimating.remove(holder);
        }
        // Signals the end only if this was the last thing running.
        dispatchFinishedWhenDone();
    }

    /**
     * Pending lists are not counted here. movesToRun and removalsAnimating are counted so that
     * delayed batches still count as running.
     */
    @Override
    public boolean b() {
        return
                !movesAnimating.isEmpty() ||
                        !additionsAnimating.isEmpty() ||
                        !changesAnimating.isEmpty() ||
                        !movesToRun.isEmpty() ||
                        !removalsAnimating.isEmpty();
    }

    protected void dispatchFinishedWhenDone() {
        if (!b()) {
            h();
        }
    }

    @Override
    public void c() {
        int count = pendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.a;
            ak.r(view).b();
            ak.b(view, 0f);
            ak.a(view, 0f);
            i(item.holder);
            pendingMoves.remove(item);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingAdditions.get(i);
            h(item);
            pendingAdditions.remove(item);
        }
        count = pendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingRemovals.get(i);
            ak.c(item.a, 1f);
            j(item);
            pendingRemovals.remove(item);
        }
        // If only pending work existed, it has been finished one holder at a time, and h() is not
        // called here.
        if (!b()) {
            return;
        }

        count = movesAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = movesAnimating.get(i);
            View view = item.a;
            ak.r(view).b();
            ak.b(view, 0f);
            ak.a(view, 0f);
            i(item);
            movesAnimating.remove(item);
        }
        count = additionsAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = additionsAnimating.get(i);
            View view = item.a;
            ak.r(view).b();
            ak.c(view, 1f);
            h(item);
            additionsAnimating.remove(item);
        }
        count = changesAnimating.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = changesAnimating.get(i);
            View view = item.a;
            ak.r(view).b();
            ak.c(view, 1f);
            j(item);
            changesAnimating.remove(item);
        }

        // These holders get no per-holder finish call here; the lists are simply emptied.
        movesToRun.clear();
        removalsAnimating.clear();

        h();
    }

    protected abstract void animateRemoveImpl(RecyclerView.v holder);

    protected abstract void animateAddImpl(RecyclerView.v holder);

    /**
     * Constructed with fromX, fromY, toX and toY, which are stored as left, top, right and bottom
     * in that order.
     */
    static class MoveInfo {

        public RecyclerView.v holder;
        public int left;
        public int top;
        public int right;
        public int bottom;

        private MoveInfo(RecyclerView.v holder, int left, int top, int right, int bottom) {
            this.holder = holder;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Empty implementations of all three callbacks, so subclasses override only the ones they
     * need.
     */
    protected static class AnimatorListenerAdapter implements bp {
        @Override
        public void a(View view) {

        }

        @Override
        public void b(View view) {

        }

        @Override
        public void c(View view) {

        }
    }
}
