/*
 * Selects the bottom bar tab at a fixed position when run, so the selection can be deferred.
 */
package com.elmevia.android.activity;

class ItemSelectRunnable implements Runnable
{
  final MainActivity activity;
  final int position;

  ItemSelectRunnable(MainActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override public void run()
  {
    activity.bottomBar.selectTabAtPosition(position, true);
  }
}
