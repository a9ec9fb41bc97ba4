package com.elmevia.android.util;

import android.support.v4.view.ak;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Animates additions over 500 ms and removals over 300 ms, both eased with
 * EaseOutQuintInterpolator.
 */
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
    protected void animateAddImpl(final RecyclerView.v holder) {
        final View view = holder.a;
        ak.r(view).b();
        ak.r(view).a(getAddDuration())
                .a(0.0F)
                .a(new FadeAddListener(this, holder))
                .a(interpolator)
                .c();
        // FadeAddListener removes the holder from additionsAnimating when the animation ends.
        additionsAnimating.add(holder);
    }

    @Override
    protected void onRemoveStarting(RecyclerView.v holder) {
        captureOffsets(holder);
        ak.b(holder.a, endTranslation);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.v holder) {
        final View view = holder.a;
        ak.r(view).b();
        ak.r(view).c(0.f).a(getRemoveDuration()).a(new FadeRemoveListener(this, holder)).a(interpolator).c();
        // Tracked in changesAnimating, the same list that FadeRemoveListener clears on end.
        changesAnimating.add(holder);
    }

    private void captureOffsets(RecyclerView.v holder) {
        viewOffset = recyclerView.getLayoutManager().i(holder.a);
        // For example, a recycler height of 1000 and an offset of 300 give 700.
        endTranslation = recyclerView.getHeight() - viewOffset;
    }
}
