/*
 * Forwards a nested TreeFilter's change to its parent's notifyChanged, so changes bubble up
 * through each level.
 */
package com.elmevia.android.ui.filter;

class TreeChangeListener implements Filter2.FilterChangeListener {
    final TreeFilter owner;

    TreeChangeListener(TreeFilter owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterChanged() {
        this.owner.notifyChanged();
    }
}
