// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.facebook;

import android.content.Context;
import android.util.Log;

/** Facebook App Events stand-in: an activation is logged, not sent. */
public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
        Log.d("AppEventsLogger", "activateApp " + applicationId);
    }
}
