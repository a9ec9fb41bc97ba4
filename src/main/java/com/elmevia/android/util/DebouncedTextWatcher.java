package com.elmevia.android.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Fires a callback after a specified amount of time since the last change to the text.
 */
public abstract class DebouncedTextWatcher implements TextWatcher {

    long delayMillis = 500;
    long lastEditTime = 0;
    Handler handler = new Handler();

    private boolean enabled = true;

    private Runnable checkRunnable = new DebounceRunnable(this);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (enabled) {
            lastEditTime = System.currentTimeMillis();

            // Every edit replaces the check still waiting, so one burst of edits fires once.
            // Disabling does not cancel a check already posted.
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, delayMillis);
            onDelayedTextChanged(s);
        }
    }

    /**
     * Do whatever action you want to perform.
     */
    public abstract void onDebounced();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called on every edit, not only after the delay.
     */
    public void onDelayedTextChanged(Editable editable) {
        //Default NOP, override to be notified of every text change
    }
}
