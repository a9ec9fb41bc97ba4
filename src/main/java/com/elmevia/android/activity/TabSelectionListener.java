/*
 * Switches the main activity's content between three fragments when a bottom bar tab is picked.
 * Each branch hides the other two, then shows its own fragment or creates and adds it on first
 * use, all in one transaction on the same container. Fragments are only hidden, never removed, so
 * their state survives tab switches. After the first selection initialTabSelected is set, so
 * analytics track later tab picks but not that first one.
 */
package com.elmevia.android.activity;

import android.support.v4.app.FragmentTransaction;

import com.elmevia.android.fragment.BookmarkFragment;
import com.elmevia.android.fragment.SrpFragment;
import com.elmevia.android.fragment.StoriesFragment;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.Analytics;
import com.roughike.bottombar.OnMenuTabClickListener;

class TabSelectionListener implements OnMenuTabClickListener
{
  final MainActivity activity;

  TabSelectionListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onMenuTabSelected(int tabId)
  {
    FragmentTransaction ft = activity.fragmentManager.beginTransaction();

    // An unknown tab ID commits an empty transaction.
    switch (tabId) {
      case R.id.menu_stories:
        activity.actionBar.setTitle("Top Stories");

        if (activity.bookmarkFragment != null) {
          ft.hide(activity.bookmarkFragment);
        }
        if (activity.srpFragment != null) {
          ft.hide(activity.srpFragment);
        }
        if (activity.storiesFragment == null) {
          activity.storiesFragment = new StoriesFragment();
          ft.add(R.id.fragment, activity.storiesFragment, "stories");
        } else {
          ft.show(activity.storiesFragment);
        }
        // False on the first pick, which this method then sets, so the starting tab is not
        // tracked.
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Story selected");
        }
        break;
      case R.id.menu_srp:
        if (activity.bookmarkFragment != null) {
          ft.hide(activity.bookmarkFragment);
        }
        if (activity.storiesFragment != null) {
          ft.hide(activity.storiesFragment);
        }
        if (activity.srpFragment == null) {
          activity.srpFragment = new SrpFragment();
          // The topic fragment receives the activity's callbacks so it can drive the drawers and
          // the bottom bar.
          activity.srpFragment.setHost(activity.callbacks);
          ft.add(R.id.fragment, activity.srpFragment, "topic");
        } else {
          ft.show(activity.srpFragment);
        }
        // A topic asked for before this tab was shown is applied now and cleared; 0 means nothing
        // is pending. Example: pendingTopic 5 selects topic 5 and resets to 0.
        if (activity.pendingTopic > 0) {
          activity.srpFragment.selectTopic(activity.pendingTopic);
          activity.pendingTopic = 0;
        }
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Topic selected");
        }
        break;
      case R.id.menu_bookmarks:
        activity.actionBar.setTitle("Bookmarks");

        if (activity.srpFragment != null) {
          ft.hide(activity.srpFragment);
        }
        if (activity.storiesFragment != null) {
          ft.hide(activity.storiesFragment);
        }
        if (activity.bookmarkFragment == null) {
          activity.bookmarkFragment = new BookmarkFragment();
          ft.add(R.id.fragment, activity.bookmarkFragment, "bookmark");
        } else {
          ft.show(activity.bookmarkFragment);
        }
        if (activity.initialTabSelected) {
          Analytics.trackEvent("Bottombar", "Bookmark selected");
        }
        break;
      default:
        break;
    }

    ft.commit();
    activity.initialTabSelected = true;
  }

  /**
   * Picking the current tab again does nothing.
   */
  @Override public void onMenuTabReSelected(int tabId)
  {
  }
}
