/*
 * A toolbar-bound drawer toggle that keeps its icon in the resting state however far the drawer
 * slides or opens.
 */
package com.elmevia.android.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

class ToolbarDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle
{
  ToolbarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
      Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes)
  {
    super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
  }

  @Override public void onDrawerSlide(View drawerView, float slideOffset)
  {
    // Passing 0 instead of the real offset stops the icon from morphing as the drawer moves.
    super.onDrawerSlide(drawerView, 0.0F);
  }

  @Override public void onDrawerOpened(View drawerView)
  {
    // The open callback becomes a zero slide, so the superclass open handling is skipped and the
    // icon stays unchanged.
    super.onDrawerSlide(drawerView, 0.0F);
  }
}
