/*
 * Recolors a LabelEditText's label and underline when focus changes and hides the search icon
 * while the field is focused. The icon comes back on blur only for a floating label with empty
 * text.
 */
package com.elmevia.android.ui.widget;

import android.view.View;

class LabelFocusListener implements View.OnFocusChangeListener {
    final LabelEditText editText;

    LabelFocusListener(LabelEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editText.labelPaint.setColor(editText.focusedColor);
            editText.underlinePaint.setColor(editText.focusedColor);
            editText.showHint = false;
        } else {
            editText.labelPaint.setColor(editText.labelColor);
            editText.underlinePaint.setColor(editText.underlineColor);
            if (editText.floatingLabel && editText.getText().length() == 0) {
                editText.showHint = true;
            }
        }

        // Paint.setColor also replaces the paint's alpha, so the label's visibility is set again
        // from labelShown after the recoloring.
        if (editText.labelShown) {
            editText.labelPaint.setAlpha(255);
        } else {
            editText.labelPaint.setAlpha(0);
        }
        editText.invalidate();
    }
}
