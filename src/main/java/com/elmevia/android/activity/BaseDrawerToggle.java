/*
 * A toolbar-less drawer toggle whose icon stays in its resting state however far the drawer
 * slides.
 */
package com.elmevia.android.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class BaseDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle
{
  BaseDrawerToggle(Activity activity, DrawerLayout drawerLayout,
      int openDrawerContentDescRes, int closeDrawerContentDescRes)
  {
    super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
  }

  @Override public void onDrawerSlide(View drawerView, float slideOffset)
  {
    // Passing 0 instead of the real offset keeps the icon from animating toward its open form.
    super.onDrawerSlide(drawerView, 0.0F);
  }

  @Override public void onDrawerOpened(View drawerView)
  {
    // The open callback becomes a zero slide, so the superclass open handling never runs and the
    // icon stays put.
    super.onDrawerSlide(drawerView, 0.0F);
  }
}
