/*
 * Hides a LabelEditText's label by zeroing its alpha and clearing its animation, and marks the
 * label hidden unless keepLabel is set.
 */
package com.elmevia.android.ui.widget;

class LabelHideRunnable implements Runnable {
    final LabelEditText editText;

    LabelHideRunnable(LabelEditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.labelPaint.setAlpha(0);
        editText.clearAnimation();
        editText.invalidate();
        if (!editText.keepLabel) {
            editText.labelShown = false;
        }
    }
}
