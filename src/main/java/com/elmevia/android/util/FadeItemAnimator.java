/*
 * Animates RecyclerView item changes: additions run a 500 ms alpha animation toward transparent,
 * and removals slide the view from the list's bottom edge back to translation 0 over 300 ms. Both
 * use the shared ease-out-quint curve and record the holder in a tracking set that the matching
 * listener clears when the animation ends.
 */
package com.elmevia.android.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FadeItemAnimator extends BaseItemAnimator {

    private float viewOffset;
    private float endTranslation;
    private EaseOutQuintInterpolator interpolator = EaseOutQuintInterpolator.getInstance();

    public FadeItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
        setAddDuration(500);
        setRemoveDuration(300);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).setDuration(getAddDuration())
                .alpha(0.0F)
                .setListener(new FadeAddListener(this, holder))
                .setInterpolator(interpolator)
                .start();
        additionsAnimating.add(holder);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder holder) {
        captureOffsets(holder);
        // Example: list height 1000 and decorated top 300 give endTranslation 700, which puts the
        // view's top at the bottom edge; animateRemoveImpl then moves it back to 0.
        ViewCompat.setTranslationY(holder.itemView, endTranslation);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).translationY(0.f).setDuration(getRemoveDuration()).setListener(new FadeRemoveListener(this, holder)).setInterpolator(interpolator).start();
        changesAnimating.add(holder);
    }

    private void captureOffsets(RecyclerView.ViewHolder holder) {
        // These fields are overwritten for each removal, so they hold only the latest holder's
        // values.
        viewOffset = recyclerView.getLayoutManager().getDecoratedTop(holder.itemView);
        endTranslation = recyclerView.getHeight() - viewOffset;
    }
}
