/*
 * Counts a story as read once its page has been in the foreground for 30 seconds in total. The
 * remaining time carries across pauses and saved state, and -1 marks it spent, so the count
 * happens once per activity. On the second story read, the notification test may switch story
 * notifications on.
 */
package com.elmevia.android.activity;

import android.os.Bundle;
import android.os.Handler;

import com.elmevia.android.messaging.NotificationTopics;
import com.elmevia.android.util.AppPrefs;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.VariantSelector;

public class StoryWebActivity extends WebActivity
{
  private long startTime = System.currentTimeMillis();

  private Handler handler = new Handler();
  private Runnable timeoutRunnable = new StoryTimeoutRunnable(this);

  /**
   * Milliseconds of foreground time still needed, or -1 once the story has been counted.
   */
  long timeRemaining = 30000;

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Restoring the saved value lets a recreated activity continue the countdown instead of
    // starting over.
    timeRemaining = savedInstanceState.getLong("timeRemaining");
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putLong("timeRemaining", timeRemaining);
  }

  @Override protected void onResume()
  {
    super.onResume();
    if (timeRemaining != -1) {
      startTime = System.currentTimeMillis();
      handler.postDelayed(timeoutRunnable, timeRemaining);
    }
  }

  @Override protected void onPause()
  {
    super.onPause();
    if (timeRemaining != -1) {
      handler.removeCallbacks(timeoutRunnable);

      // Example: resumed with 30000 left and paused after 12000 ms, the next resume waits 18000.
      timeRemaining -= System.currentTimeMillis() - startTime;
      if (timeRemaining <= 0) {
        // If the delay ran out before the posted runnable fired, the story is counted now.
        timeoutRunnable.run();
      }
    }
  }

  final void maybeEnableStoryNotifications() {
    int storyReadCount = AppPrefs.getStoryReadCount(getApplicationContext()) + 1;
    // The count includes this story, so the test runs only on the second one.
    if (storyReadCount == 2 && !AppPrefs.isStoryNotificationsEnabled(getApplicationContext())) {
      // The user has read two stories, and not enabled notifications
      String result = VariantSelector.chooseVariant(
          this, "notif_story_test", "07-15-2016", "notif_enabled", new NotificationVariantMap()
      );

      // Only the enabled variant turns notifications on; both variants record the second read.
      if (result.equals("notif_enabled")) {
        AppPrefs.setStoryNotifications(getApplicationContext(), true);
        NotificationTopics.subscribe("stories");
        Analytics.trackEvent("Notifications", "Story notifications auto on");
      }
      Analytics.trackEvent("Story", "Read two stories");
    }

    // Incremented for every counted story, whether or not the test ran.
    AppPrefs.incrementStoryReadCount(getApplicationContext());
  }
}
