/*
 * Drives a LabelEditText's label from its text. The first non-empty text replays the fade-in
 * animation, and clearing the text schedules LabelHideRunnable to run 50 ms later.
 */
package com.elmevia.android.ui.widget;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

class LabelTextWatcher implements TextWatcher {
    final LabelEditText editText;
    final LabelEditText.LabelAnimation animation;
    final Handler handler;
    final Runnable hideAction;

    LabelTextWatcher(LabelEditText editText, Handler handler, Runnable hideAction, LabelEditText.LabelAnimation animation) {
        this.editText = editText;
        this.handler = handler;
        this.hideAction = hideAction;
        this.animation = animation;
    }

    @Override
    public void afterTextChanged(Editable e) {
        if (e.length() > 0) {
            // Typing again before the delayed hide runs cancels it, so a quick clear and retype
            // leaves the label in place.
            handler.removeCallbacks(hideAction);
            if (!editText.labelShown) {
                // reset lets the same animation object play again from its start.
                animation.reset();
                editText.startAnimation(animation);
                editText.labelShown = true;
            }
        } else if (e.length() == 0 && editText.labelShown && !editText.keepLabel) {
            // Hide the label shortly after the text has been cleared
            handler.postDelayed(hideAction, 50);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
