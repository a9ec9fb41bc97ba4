/*
 * Hands each message it receives to the owning view's filterNow, using the message's object as the
 * text and its arg1 as the key code.
 */
package com.elmevia.android.ui.widget;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler {

    final ProgressAutoCompleteTextView owner;

    FilterHandler(ProgressAutoCompleteTextView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        owner.filterNow((CharSequence) message.obj, message.arg1);
    }
}
