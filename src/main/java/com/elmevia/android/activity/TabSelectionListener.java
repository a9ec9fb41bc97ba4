package com.elmevia.android.activity;

import android.support.v4.app.ah;

import com.elmevia.android.fragment.BookmarkFragment;
import com.elmevia.android.fragment.SrpFragment;
import com.elmevia.android.fragment.StoriesFragment;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.Analytics;
import com.roughike.bottombar.m;

class TabSelectionListener implements m
{
  final MainActivity activity;

  TabSelectionListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override public void a(int tabId)
  {
    ah ft = activity.fragmentManager.a();

    switch (tabId) {
      case R.id.menu_stories:
        activity.actionBar.a("Top Stories");

        if (activity.bookmarkFragment != null) {
          ft.b(activity.bookmarkFragment);
        }
        if (activity.srpFragment != null) {
          ft.b(activity.srpFragment);
        }
        if (activity.storiesFragment == null) {
          activity.storiesFragment = new StoriesFragment();
          ft.a(R.id.fragment, activity.storiesFragment, "stories");
        } else {
          ft.c(activity.storiesFragment);
        }
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Story selected");
        }
        break;
      case R.id.menu_srp:
        if (activity.bookmarkFragment != null) {
          ft.b(activity.bookmarkFragment);
        }
        if (activity.storiesFragment != null) {
          ft.b(activity.storiesFragment);
        }
        if (activity.srpFragment == null) {
          activity.srpFragment = new SrpFragment();
          activity.srpFragment.setCallbacks(activity.callbacks);
          ft.a(R.id.fragment, activity.srpFragment, "topic");
        } else {
          ft.c(activity.srpFragment);
        }
        if (activity.pendingTopic > 0) {
          activity.srpFragment.showTopic(activity.pendingTopic);
          activity.pendingTopic = 0;
        }
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Topic selected");
        }
        break;
      case R.id.menu_bookmarks:
        activity.actionBar.a("Bookmarks");

        if (activity.srpFragment != null) {
          ft.b(activity.srpFragment);
        }
        if (activity.storiesFragment != null) {
          ft.b(activity.storiesFragment);
        }
        if (activity.bookmarkFragment == null) {
          activity.bookmarkFragment = new BookmarkFragment();
          ft.a(R.id.fragment, activity.bookmarkFragment, "bookmark");
        } else {
          ft.c(activity.bookmarkFragment);
        }
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Bookmark selected");
        }
        break;
      default:
        break;
    }

    ft.a();
    activity.initialTabSelected = true;
  }

  @Override public void b(int tabId)
  {
  }
}
