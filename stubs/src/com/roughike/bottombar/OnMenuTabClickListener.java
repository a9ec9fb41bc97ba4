// Stand-in for a library that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.roughike.bottombar;

public interface OnMenuTabClickListener {
    void onMenuTabSelected(int menuItemId);

    void onMenuTabReSelected(int menuItemId);
}
