/*
 * Subscribes the device to Firebase messaging topics, and logs and tracks each subscribe or
 * unsubscribe with analytics. subscribeDefaults joins the default topic set only while a flag in
 * AppPrefs is unset, then sets it, so later calls do nothing.
 */
package com.elmevia.android.messaging;

import android.content.Context;
import android.util.Log;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.util.Analytics;
import com.elmevia.android.util.AppPrefs;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationTopics {

    public static void subscribeDefaults(Context context) {
        boolean isInitialized = AppPrefs.isNotificationsInitialized(context);
        if(!isInitialized) {
            // The topic name is the fixed prefix followed by the app identifier; an identifier of
            // abc gives the topic _vse_abc.
            String appTopic = "_vse_" + FtbApplication.appIdentifier;
            subscribe(appTopic);
            if(FtbApplication.isDebug) {
                subscribe("_debug");
            }
            subscribe("general");

            // The flag is set right after the requests are issued. subscribeToTopic returns a Task
            // that is not awaited here, so the flag records that the requests were made, not their
            // outcome.
            AppPrefs.markNotificationsInitialized(context);
        }
    }
    /**
     * Issues the topic request without waiting on its result, then logs it and tracks it with the
     * topic as the analytics label.
     */
    public static void subscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Log.i("Notifications", "subscribed to " + topic);
        Analytics.trackEventLabeled("Notifications", "subscribed", topic);
    }

    public static void unsubscribe(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Log.i("Notifications", "unsubscribed from " + topic);
        Analytics.trackEventLabeled("Notifications", "unsubscribed", topic);
    }
}
