/*
 * Wraps each subclass layout in a drawer layout that has a left drawer fragment and an optional
 * right drawer fragment, and keeps the two drawers from being open together. setContentView places
 * the subclass view inside the base layout, and onPostCreate then finds the left drawer fragment
 * and builds the toggle, so setToolbar and setDrawerToggleEnabled only take effect when called
 * before onPostCreate. setRightDrawer and removeRightDrawer attach and detach right-side content.
 * The inner listener relocks the drawers after each open or close and passes events to the
 * caller's listener only when the right drawer is the one moving.
 */
package com.elmevia.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.elmevia.android.fragment.DrawerFragment;
import com.elmevia.android.mobiletech.R;

public class BaseDrawerActivity extends android.support.v7.app.AppCompatActivity
    implements DrawerFragment.Callbacks
{
  private DrawerLayout drawerLayout;
  private Toolbar toolbar;
  private DrawerFragment drawerFragment;

  /**
   * Non-null exactly while right drawer content is attached; setDrawerLockMode uses it to keep the
   * right edge locked when it is null.
   */
  private Fragment rightDrawerFragment;

  private DelegatingDrawerListener drawerListener;

  /**
   * Read only in setupDrawerToggle, so later changes neither add nor remove a toggle.
   */
  private boolean drawerToggleEnabled = false;

  @Override public void setContentView(int layoutResID)
  {
    // The base layout holds the drawers, and the caller's layout is inflated into it rather than
    // becoming the window content.
    super.setContentView(R.layout.activity_base_drawer);

    LayoutInflater inflater = getLayoutInflater();
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    View view = inflater.inflate(layoutResID, null);
    // Index 0 makes the page content the first child, which DrawerLayout treats as the main
    // content below the drawer views.
    drawerLayout.addView(view, 0);
  }

  @Override protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);

    // The drawer fragment comes from the base layout, so this requires setContentView to have run;
    // registering this activity lets the fragment close the drawers.
    drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer);
    drawerFragment.setCallbacks(this);

    setupDrawerToggle();
  }

  private void setupDrawerToggle()
  {
    // If no right drawer was set during onCreate, the right edge starts locked closed.
    if (rightDrawerFragment == null) {
      setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    // A toolbar, when one was given, hosts the toggle icon; the zero arguments are the content
    // description resource IDs.
    if (drawerToggleEnabled) {
      android.support.v7.app.ActionBarDrawerToggle drawerToggle;
      if (toolbar == null) {
        drawerToggle = new BaseDrawerToggle(this, drawerLayout, 0, 0);
      } else {
        drawerToggle = new ToolbarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
      }
      drawerLayout.addDrawerListener(drawerToggle);
      drawerToggle.syncState();
    }
  }

  protected void setDrawerToggleEnabled(boolean enabled)
  {
    drawerToggleEnabled = enabled;
  }

  protected void setRightDrawer(Fragment fragment, DrawerLayout.DrawerListener listener)
  {
    // A null fragment is ignored; removeRightDrawer is the way to clear the drawer.
    if (fragment != null) {
      rightDrawerFragment = fragment;
      // The fragment stays added while its drawer is removed, so a later start only unlocks it.
      if (!fragment.isAdded()) {
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.drawer_right, fragment, "right_drawer")
            .commit();
      }

      // This unlock works only because rightDrawerFragment was assigned above; otherwise
      // setDrawerLockMode would force it closed.
      setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

      if (listener != null) {
        drawerListener = new DelegatingDrawerListener(listener);
        drawerLayout.addDrawerListener(drawerListener);
        // Seeds the flag so that a right drawer already open when the listener is added still
        // reports its close.
        drawerListener.rightDrawerWasOpen = isDrawerOpen(Gravity.RIGHT);
      }
    }
  }

  protected boolean isDrawerOpen(int drawerGravity)
  {
    return drawerLayout.isDrawerOpen(drawerGravity);
  }

  protected void closeDrawer(int drawerGravity)
  {
    drawerLayout.closeDrawer(drawerGravity);
  }

  protected void openDrawer(int drawerGravity)
  {
    drawerLayout.openDrawer(drawerGravity);
  }

  protected void setToolbar(Toolbar toolbar)
  {
    this.toolbar = toolbar;
  }

  protected void setDrawerLockMode(int lockMode, int edgeGravity) {
    // The right drawer stays closed while it has no content
    if (edgeGravity == Gravity.RIGHT && rightDrawerFragment == null) {
      lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }
    drawerLayout.setDrawerLockMode(lockMode, edgeGravity);
  }

  protected void removeRightDrawer()
  {
    if (rightDrawerFragment != null) {
      // Locking closed also shuts the right drawer if it is open.
      setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
      if (drawerListener != null) {
        drawerLayout.removeDrawerListener(drawerListener);
      }

      // The fragment itself stays added, so a later setRightDrawer with the same fragment skips
      // the add and just unlocks.
      rightDrawerFragment = null;
      drawerListener = null;
    }
  }

  @Override public void onBackPressed()
  {
    // Back closes an open right drawer first; the left drawer is not checked here.
    if (rightDrawerFragment != null && isDrawerOpen(Gravity.RIGHT)) {
      closeDrawer(Gravity.RIGHT);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Called by the drawer fragment through its callbacks and closes both drawers.
   */
  @Override public void closeDrawers()
  {
    drawerLayout.closeDrawers();
  }

  // Only one drawer can be opened at a time
  private void syncDrawerLocks()
  {
    // Runs only through the delegating listener, so this mutual locking is active only while a
    // right drawer with a listener is set.
    if (isDrawerOpen(Gravity.RIGHT)) {
      setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
    } else {
      setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }
    if (isDrawerOpen(Gravity.LEFT)) {
      setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    } else {
      // When no right fragment exists this unlock is turned into a locked-closed state by
      // setDrawerLockMode.
      setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }
  }

  /**
   * Registered on the whole drawer layout, so it receives events from both drawers and filters
   * them down to the right one.
   */
  private class DelegatingDrawerListener implements DrawerLayout.DrawerListener
  {
    private final DrawerLayout.DrawerListener wrappedListener;

    /**
     * Whether the drawer now moving is the right one; decides whether events reach the wrapped
     * listener.
     */
    private boolean rightDrawerWasOpen = false;

    /**
     * True when the next slide event should re-read which drawer is moving; reset at each settle,
     * open and close.
     */
    private boolean shouldCheckDrawerState = true;

    public DelegatingDrawerListener(DrawerLayout.DrawerListener listener)
    {
      this.wrappedListener = listener;
    }

    @Override public void onDrawerClosed(View drawerView)
    {
      // Relocks before forwarding so the other drawer is already locked or unlocked when the
      // caller hears of the change.
      syncDrawerLocks();

      shouldCheckDrawerState = true;

      if (rightDrawerWasOpen) {
        wrappedListener.onDrawerClosed(drawerView);
      }
    }

    @Override public void onDrawerStateChanged(int newState)
    {
      // Settling starts a new movement, so the next slide re-checks which drawer is involved.
      if (newState == DrawerLayout.STATE_SETTLING) {
        shouldCheckDrawerState = true;
      }

      if (rightDrawerWasOpen) {
        wrappedListener.onDrawerStateChanged(newState);
      }
    }

    @Override public void onDrawerOpened(View drawerView)
    {
      syncDrawerLocks();

      shouldCheckDrawerState = true;

      if (rightDrawerWasOpen) {
        wrappedListener.onDrawerOpened(drawerView);
      }
    }

    @Override public void onDrawerSlide(View drawerView, float slideOffset)
    {
      if (shouldCheckDrawerState) {
        // Visibility is true once the right drawer is even partly on screen, so while the left
        // drawer slides it stays false and those events are dropped.
        rightDrawerWasOpen = drawerLayout.isDrawerVisible(Gravity.RIGHT);
        shouldCheckDrawerState = false;
      }

      if (rightDrawerWasOpen) {
        wrappedListener.onDrawerSlide(drawerView, slideOffset);
      }
    }
  }
}
