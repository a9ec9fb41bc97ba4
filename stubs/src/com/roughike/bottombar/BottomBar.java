// Stand-in for a library that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A bottom tab bar: one tab per item of a menu resource. A tap (or selectTabAtPosition) selects a
 * tab and tells the listener its menu item id; a tap on the selected tab reports a reselect.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
    private static final int SELECTED = Color.WHITE;
    private static final int UNSELECTED = Color.argb(0xB3, 0xFF, 0xFF, 0xFF);

    private Menu menu;
    private OnMenuTabClickListener listener;
    private int selected = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        menu = popup.getMenu();
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(menu.getItem(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(UNSELECTED);
            tab.setTag(i);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Selects the first tab when none is selected yet, as the library does. */
    public void setOnMenuTabClickListener(OnMenuTabClickListener listener) {
        this.listener = listener;
        if (selected < 0 && menu != null && menu.size() > 0) {
            selectTabAtPosition(0, false);
        }
    }

    public void selectTabAtPosition(int position, boolean animate) {
        MenuItem item = menu.getItem(position);
        if (position == selected) {
            if (listener != null) listener.onMenuTabReSelected(item.getItemId());
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : UNSELECTED);
        }
        if (listener != null) listener.onMenuTabSelected(item.getItemId());
    }

    /** The selected tab outlives the activity's recreation, as the library keeps it. */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("view", super.onSaveInstanceState());
        state.putInt("selected", selected);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("view"));
        int restored = bundle.getInt("selected", -1);
        if (restored >= 0 && restored != selected && menu != null) {
            selectTabAtPosition(restored, false);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View tab) {
        selectTabAtPosition((Integer) tab.getTag(), true);
    }
}
