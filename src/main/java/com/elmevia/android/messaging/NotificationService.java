/*
 * Handles a push message delivered through Firebase Cloud Messaging. It logs the sender and the
 * notification body, then records an analytics event.
 */
package com.elmevia.android.messaging;

import android.util.Log;

import com.elmevia.android.util.Analytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("NotificationService", "From: " + remoteMessage.getFrom());

        Log.d("NotificationService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        // Each received message is counted once under the Notifications category, with a fixed
        // label.
        Analytics.trackEvent("Notifications", "Received while app open");
    }
}
