/*
 * Switches a ShowMoreLayout between expanded and collapsed on each click, relabels its button, and
 * starts a 300 ms animation of the content height.
 */
package com.elmevia.android.ui.widget;

import android.view.View;
import android.view.animation.Animation;

class ShowMoreClickListener implements View.OnClickListener {

    final ShowMoreLayout owner;
    boolean expanded;

    ShowMoreClickListener(ShowMoreLayout layout) {
        this.owner = layout;
        expanded = false;
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        owner.showMoreView.setText(expanded ? "Show Less" : "Show More");
        // Starting from the current height lets a click during a running animation carry on from
        // where it is.
        int startHeight = owner.visibleHeight;
        Animation animation = new RowsExpandAnimation(this, startHeight);
        animation.setDuration(300);
        owner.startAnimation(animation);
    }
}
