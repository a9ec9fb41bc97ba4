package com.elmevia.android.activity;

class ItemSelectRunnable implements Runnable
{
  final MainActivity activity;
  final int index;

  ItemSelectRunnable(MainActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override public void run()
  {
    activity.bottomBar.selectTabAtPosition(index, true);
  }
}
