package com.elmevia.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible window area
 * when the keyboard opens or closes.
 */
public class KeyboardResizer {
    /**
     * The instance is not stored; the layout listener registered in the constructor holds the only
     * reference to it.
     */
    public static void attach(Activity activity) {
        new KeyboardResizer(activity);
    }

    private View content;
    private int visibleHeight;
    private FrameLayout.LayoutParams contentParams;

    private KeyboardResizer(Activity activity) {
        // Call after setContentView. Otherwise the content frame has no first child and
        // getChildAt(0) returns null.
        FrameLayout root = (FrameLayout)activity.findViewById(android.R.id.content);
        content = root.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this) );
        contentParams = (FrameLayout.LayoutParams)content.getLayoutParams();
    }

    final void adjustForKeyboard() {
        // Called on every layout pass. When the visible bottom of the window
        // changed, compare it to the height of the root view and resize
        // the content accordingly.
        int newVisibleHeight = getVisibleBottom();
        // visibleHeight starts at 0, so the first layout pass always sets the height.
        if (newVisibleHeight != visibleHeight) {
            int inputHeight = content.getRootView().getHeight();
            int heightDifference = inputHeight - newVisibleHeight;

            // A drop of more than a quarter of the root height counts as the keyboard. For
            // example, with a 1920 px root and a visible bottom at 1100, the difference is 820,
            // which is over 480.
            if (heightDifference > inputHeight / 4) {
                // The keyboard probably just became visible.
                contentParams.height = inputHeight - heightDifference;
            } else {
                // The keyboard is probably hidden.
                contentParams.height = newVisibleHeight;
            }
            content.requestLayout();
            // Storing the new value stops later passes with the same bottom from calling
            // requestLayout again, which would start yet another layout pass.
            visibleHeight = newVisibleHeight;
        }
    }

    /**
     * Returns the bottom edge of the visible window area.
     */
    private int getVisibleBottom() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
