/*
 * A check box whose left compound padding gets an extra 35 dp below Jelly Bean, which pushes its
 * label further right; from Jelly Bean on, the platform value is used unchanged.
 */
package com.elmevia.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.elmevia.android.util.AndroidUtils;

public class LeftPaddedCheckBox extends CheckBox {
    public LeftPaddedCheckBox(Context context) {
        super(context);
    }

    public LeftPaddedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LeftPaddedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Example: at density 2.0 the extra is (int)(35 * 2.0) = 70 pixels, added to the platform
        // padding.
        return AndroidUtils.atLeastJellyBean
                ? super.getCompoundPaddingLeft()
                : (int)(35 * getResources().getDisplayMetrics().density) + super.getCompoundPaddingLeft();
    }
}
