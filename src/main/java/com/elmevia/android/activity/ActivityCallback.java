/*
 * Forwards a retry request from the sync dialog to the main activity, which runs the topic sync
 * again.
 */
package com.elmevia.android.activity;

import com.elmevia.android.fragment.SyncDialogFragment;

class ActivityCallback implements SyncDialogFragment.OnRetryListener
{
  final MainActivity activity;

  ActivityCallback(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onRetry()
  {
    activity.syncTopics();
  }
}
