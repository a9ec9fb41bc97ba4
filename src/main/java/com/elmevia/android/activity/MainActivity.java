/*
 * Builds the main screen from a toolbar with a drawer toggle, a bottom bar whose tab clicks go to
 * TabSelectionListener, and a ServiceReceiver whose answers go to ServiceResultHandler. A topic id
 * that arrives in an intent with the extra tab "topic" is kept in pendingTopic until the Topic tab
 * can show it, both at start and through onNewIntent. The fragments are looked up by tag, so a
 * recreated activity works with the ones the fragment manager restored. When the app model holds
 * no topics, syncTopics starts the request behind a sync dialog.
 */
package com.elmevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.fragment.BookmarkFragment;
import com.elmevia.android.fragment.SrpFragment;
import com.elmevia.android.fragment.StoriesFragment;
import com.elmevia.android.fragment.SyncDialogFragment;
import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.TopicList;
import com.roughike.bottombar.BottomBar;

/**
 * The main screen: the Stories, Topic and Bookmarks tabs under one toolbar, with the topic drawer
 * on the left and the filter drawer on the right. It syncs the topic list while none is stored.
 */
public class MainActivity extends BaseDrawerActivity
{
  private static final int TAB_SRP = 1;

  BottomBar bottomBar;
  FragmentManager fragmentManager;
  ActionBar actionBar;
  Toolbar toolbar;
  StoriesFragment storiesFragment;
  SrpFragment srpFragment;
  BookmarkFragment bookmarkFragment;
  boolean initialTabSelected;
  /**
   * The topic id waiting to be shown in the Topic tab; 0 means none, because takeTopic only stores
   * ids above 0.
   */
  int pendingTopic;
  final Callbacks callbacks = new MainActivityDelegate(this);
  SyncDialogFragment syncDialog;
  TopicList topicCache;
  private ServiceReceiver receiver;

  /**
   * What the tabs' screens ask of this activity: the toolbar, the drawers and the bottom bar.
   */
  public interface Callbacks
  {
    void setRightDrawer(Fragment fragment, DrawerLayout.DrawerListener listener);

    void removeRightDrawer();

    void openDrawer(int gravity);

    void closeDrawer(int gravity);

    boolean isDrawerOpen(int gravity);

    void setDrawerLockMode(int drawerLockMode, int edgeGravity);

    Toolbar getToolbar();

    void setDrawerEnabled(boolean enabled);

    void updateBottomBar(boolean fading);
  }

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setToolbar(toolbar);
    setDrawerToggleEnabled(true);
    actionBar = getSupportActionBar();
    fragmentManager = getSupportFragmentManager();
    topicCache = FtbApplication.getAppModel();

    receiver = new ServiceReceiver(new Handler());
    receiver.setReceiver(new ServiceResultHandler(this));

    storiesFragment = (StoriesFragment) fragmentManager.findFragmentByTag("stories");
    srpFragment = (SrpFragment) fragmentManager.findFragmentByTag("topic");
    bookmarkFragment = (BookmarkFragment) fragmentManager.findFragmentByTag("bookmark");
    // A restored SrpFragment is handed this instance's callbacks, since the ones it had belonged
    // to the destroyed activity.
    if (srpFragment != null) {
      srpFragment.setHost(callbacks);
    }
    takeTopic(getIntent());

    bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
    bottomBar.setItems(R.menu.bottom_bar);
    bottomBar.setOnMenuTabClickListener(new TabSelectionListener(this));
    // The selection is posted to the bar's queue, so it runs after onCreate has finished setting
    // the bar up.
    if (pendingTopic > 0) {
      bottomBar.post(new ItemSelectRunnable(this, TAB_SRP));
    }

    if (!topicCache.hasTopics()) {
      syncTopics();
    }
  }

  /**
   * A topic picked in the drawer comes back here (CLEAR_TOP | SINGLE_TOP): the Topic tab shows it.
   */
  @Override protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // The new intent is stored so that later getIntent calls see it rather than the intent that
    // first created the activity.
    setIntent(intent);
    // If the Topic tab is already visible, the new topic goes straight to it and pendingTopic is
    // cleared; otherwise the Topic tab is selected and pendingTopic is left set.
    if (takeTopic(intent)) {
      if (srpFragment != null && srpFragment.isVisible()) {
        bottomBar.post(new TabSelectRunnable(this, pendingTopic));
        pendingTopic = 0;
      } else {
        bottomBar.post(new ItemSelectRunnable(this, TAB_SRP));
      }
    }
  }

  private boolean takeTopic(Intent intent)
  {
    // Both checks must pass: for example, tab "topic" without an appId reads 0, so the method
    // returns false and pendingTopic keeps its old value.
    if ("topic".equals(intent.getStringExtra("tab")) && intent.getIntExtra("appId", 0) > 0) {
      pendingTopic = intent.getIntExtra("appId", 0);
      return true;
    }
    return false;
  }

  /**
   * Asks /sync for the topic list behind the sync dialog; ServiceResultHandler takes the answer.
   */
  void syncTopics()
  {
    // The dialog is created and shown only on the first call; a later call, such as a retry,
    // reuses it and only sends the request again.
    if (syncDialog == null) {
      syncDialog = SyncDialogFragment.newInstance();
      syncDialog.setRetryListener(new ActivityCallback(this));
      syncDialog.show(fragmentManager, "sync");
    }
    Bundle args = new Bundle();
    // The receiver travels in the arguments, so the service can post its answer back to this
    // activity's handler.
    args.putParcelable("receiver", receiver);
    args.putString("device_id", FtbApplication.androidId);
    args.putInt("version_code", FtbApplication.versionCode);
    args.putString("app_identifier", FtbApplication.appIdentifier);
    args.putInt("api_version", 1);
    ApiService.getInstance().startTask(this, 6, args);
  }

  @Override protected void onDestroy()
  {
    // Detaching the handler keeps a late sync answer from reaching a destroyed activity.
    receiver.setReceiver(null);
    super.onDestroy();
  }
}
