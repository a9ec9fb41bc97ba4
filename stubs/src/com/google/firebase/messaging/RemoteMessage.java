// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

/** Firebase push message stand-in, read from the extras of the intent that delivers it. */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        String body = extras.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
