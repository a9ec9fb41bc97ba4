package com.elmevia.android.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class BaseDrawerToggle extends android.support.v7.a.b_2
{
  final BaseDrawerActivity owner;

  BaseDrawerToggle(BaseDrawerActivity owner, Activity activity, DrawerLayout drawerLayout,
      int openDrawerContentDescRes, int closeDrawerContentDescRes)
  {
    super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    this.owner = owner;
  }

  @Override public void a(View drawerView, float slideOffset)
  {
    super.a(drawerView, 0.0F);
  }

  @Override public void a(View drawerView)
  {
    super.a(drawerView, 0.0F);
  }
}
