/*
 * Ends the story timer by setting the remaining time to -1, then counts the story as read.
 */
package com.elmevia.android.activity;

class StoryTimeoutRunnable implements Runnable
{
  final StoryWebActivity activity;

  StoryTimeoutRunnable(StoryWebActivity activity)
  {
    this.activity = activity;
  }

  @Override public void run()
  {
    activity.timeRemaining = -1;
    activity.maybeEnableStoryNotifications();
  }
}
