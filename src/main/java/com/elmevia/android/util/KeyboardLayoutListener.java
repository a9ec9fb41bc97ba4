package com.elmevia.android.util;

import android.view.ViewTreeObserver;

/**
 * Does nothing other than invoking the owner's method.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Holding the owner keeps the KeyboardResizer reachable for as long as this listener stays
     * registered.
     */
    final KeyboardResizer owner;

    KeyboardLayoutListener(KeyboardResizer owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.adjustForKeyboard();
    }
}
