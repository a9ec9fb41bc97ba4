/*
 * Handles the result of the topic sync service for the main activity. A result code of 1 with a
 * data object saves the topics and records the sync time, and, if the sync dialog exists,
 * dismisses it, reloads the topic cache and recreates the activity. Any other code, missing data
 * or a parse error shows the dialog's retry state instead.
 */
package com.elmevia.android.activity;

import android.os.Bundle;
import android.util.Log;

import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.model.TopicList;
import com.elmevia.android.util.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceResultHandler implements ServiceReceiver.ResultListener
{
  final MainActivity activity;

  ServiceResultHandler(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override public void onResult(int resultCode, Bundle resultData)
  {
    String results = resultData.getString("results");
    if (results != null) {
      Log.i("results", results);
    }

    if (resultCode == 1) {
      try {
        JSONObject resultsObject = new JSONObject(results);
        JSONObject dataObj = resultsObject.optJSONObject("data");
        if (dataObj != null) {
          TopicList.saveTopics(activity.getApplicationContext(), dataObj.toString());
          // The sync time is stored even when no dialog is open, so a background sync also counts.
          AppPrefs.setLastSyncNow(activity.getApplicationContext());

          if (activity.syncDialog != null) {
            activity.syncDialog.dismiss();
            activity.topicCache.load(activity.getApplicationContext());

            // Recreating rebuilds the screens from the topics just saved and reloaded.
            activity.recreate();
          }

          // Success returns here, so only failures fall through to the retry state below.
          return;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (activity.syncDialog != null) {
      activity.syncDialog.showRetryState();
    }
  }
}
