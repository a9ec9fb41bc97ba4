/*
 * Selects a topic in the main activity's topic fragment when run, so the selection can be
 * deferred.
 */
package com.elmevia.android.activity;

class TabSelectRunnable implements Runnable
{
  final MainActivity activity;
  final int topicId;

  TabSelectRunnable(MainActivity activity, int topicId)
  {
    this.activity = activity;
    this.topicId = topicId;
  }

  @Override public void run()
  {
    activity.srpFragment.selectTopic(topicId);
  }
}
