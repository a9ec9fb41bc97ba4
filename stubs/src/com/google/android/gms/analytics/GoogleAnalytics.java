// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/** Google Analytics stand-in: trackers it creates send nothing anywhere. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Nothing is sent anyway. */
    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
