/*
 * Each frame moves a ShowMoreLayout's visibleHeight from the height at click time toward
 * fullHeight when expanding, or toward maxHeight when collapsing, and requests layout so onMeasure
 * applies it.
 */
package com.elmevia.android.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RowsExpandAnimation extends Animation {

    final ShowMoreClickListener owner;
    final int startHeight;

    RowsExpandAnimation(ShowMoreClickListener owner, int startHeight) {
        super();
        this.owner = owner;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float delta, Transformation t) {
        // Example: start 300, fullHeight 600, expanding, interpolated time 0.5 gives (300 * 0.5) +
        // 300 = 450.
        owner.owner.visibleHeight = (int) ((owner.expanded
            ? owner.owner.fullHeight - startHeight
            : owner.owner.maxHeight - startHeight) * delta) + startHeight;
        owner.owner.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
