/*
 * Adapts the main activity's callbacks interface onto its drawers, toolbar and bottom bar, so
 * fragments can drive them without holding the activity. Most methods forward directly to the
 * drawer methods the activity inherits from the base drawer activity.
 */
package com.elmevia.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

class MainActivityDelegate implements MainActivity.Callbacks
{
  final MainActivity activity;

  MainActivityDelegate(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override public void setRightDrawer(Fragment fragment, DrawerLayout.DrawerListener listener)
  {
    activity.setRightDrawer(fragment, listener);
  }

  @Override public void removeRightDrawer()
  {
    activity.removeRightDrawer();
  }

  @Override public void openDrawer(int gravity)
  {
    activity.openDrawer(gravity);
  }

  @Override public void closeDrawer(int gravity)
  {
    activity.closeDrawer(gravity);
  }

  @Override public boolean isDrawerOpen(int gravity)
  {
    return activity.isDrawerOpen(gravity);
  }

  @Override public void setDrawerLockMode(int drawerLockMode, int edgeGravity)
  {
    activity.setDrawerLockMode(drawerLockMode, edgeGravity);
  }

  @Override public Toolbar getToolbar()
  {
    return activity.toolbar;
  }

  @Override public void setDrawerEnabled(boolean enabled)
  {
    // Only the left edge is affected; locking it closed also shuts the left drawer if it is open.
    activity.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
  }

  @Override public void updateBottomBar(boolean fading)
  {
    // A fading flag hides the bottom bar, any other state shows it.
    if (fading) {
      activity.bottomBar.hide();
    } else {
      activity.bottomBar.show();
    }
  }
}
