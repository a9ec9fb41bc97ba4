/*
 * Hides the web activity's progress bar once its slide-out animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.elmevia.android.activity;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndHider implements Animation.AnimationListener
{
  final WebActivity activity;

  AnimationEndHider(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onAnimationStart(Animation animation)
  {
  }

  @Override public void onAnimationEnd(Animation animation)
  {
    // The web client makes the bar visible again when the next page starts loading.
    activity.progressBar.setVisibility(View.GONE);
  }

  @Override public void onAnimationRepeat(Animation animation)
  {
  }
}
