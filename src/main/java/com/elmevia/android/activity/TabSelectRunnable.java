package com.elmevia.android.activity;

class TabSelectRunnable implements Runnable
{
  final MainActivity activity;
  final int index;

  TabSelectRunnable(MainActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override public void run()
  {
    activity.srpFragment.selectTopic(index);
  }
}
