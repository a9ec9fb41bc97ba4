/*
 * Switches a TabbedComponent to the tapped tab: recolors the old and new labels, stores the new
 * index, redraws the strip's underline and requests layout so the matching child becomes visible.
 */
package com.elmevia.android.ui.component;

import android.view.View;
import android.widget.TextView;

class TabClickListener implements View.OnClickListener {
    final TabbedComponent.TabStrip strip;
    final TextView tab;

    TabClickListener(TabbedComponent.TabStrip strip, TextView tab){
        this.strip = strip;
        this.tab = tab;
    }

    @Override
    public void onClick(final View v) {
        TabbedComponent tabbed = strip.getTabbed();
        final int tabIndex = strip.indexOfChild(tab);
        // Tapping the tab that is already selected does nothing.
        if (tabIndex != tabbed.selectedTab) {
            strip.setTabSelected(tabbed.selectedTab, false);
            tabbed.selectedTab = tabIndex;
            strip.setTabSelected(tabbed.selectedTab, true);
            strip.invalidate();
            tabbed.requestLayout();
        }
    }
}
