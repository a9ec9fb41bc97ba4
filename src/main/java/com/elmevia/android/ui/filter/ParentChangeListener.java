/*
 * Forwards a child filter's change to the owning ParentCheckboxFilter's notifyChanged, so child
 * edits count as changes of the parent.
 */
package com.elmevia.android.ui.filter;

class ParentChangeListener implements Filter2.FilterChangeListener {
    final ParentCheckboxFilter owner;

    ParentChangeListener(ParentCheckboxFilter owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterChanged() {
        owner.notifyChanged();
    }
}
