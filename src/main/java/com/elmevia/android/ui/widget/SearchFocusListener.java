/*
 * Turns the SearchEditText underline to the focused color and hides the icon on focus. On blur it
 * restores the unfocused color and shows the icon again only if the text is empty.
 */
package com.elmevia.android.ui.widget;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchEditText editText;

    SearchFocusListener(SearchEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editText.underlinePaint.setColor(editText.focusedColor);
            editText.showIcon = false;
        } else {
            editText.underlinePaint.setColor(editText.unfocusedColor);
            if (editText.getText().length() == 0) {
                editText.showIcon = true;
            }
        }

        editText.invalidate();
    }
}
