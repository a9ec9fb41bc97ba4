// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.firebase.messaging;

import android.util.Log;

/** Firebase Messaging stand-in: topic subscriptions are logged; no server is told. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribe " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "unsubscribe " + topic);
    }
}
