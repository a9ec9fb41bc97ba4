package com.elmevia.android.ui.filter;

import com.elmevia.android.util.DebouncedTextWatcher;

/**
 * Reports a text filter's change once typing has paused.
 */
class TextFilterWatcher extends DebouncedTextWatcher {
    final Filter2 owner;

    TextFilterWatcher(Filter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDebounced() {
        owner.notifyChanged();
    }
}
