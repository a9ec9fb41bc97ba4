/*
 * Runs once at process start and fills the static fields the rest of the app reads: the debug
 * flag, the client and device ids, the app name, the version and a random session id. It then sets
 * up crash reporting and analytics, and puts an analytics exception reporter in front of the
 * earlier uncaught-exception handler. Last, it builds the shared topic model, restores cached test
 * variants and subscribes the default notification topics. The synchronized getters return null
 * until onCreate has assigned the tracker and the model. The initialized flag starts false, and
 * only markInitialized sets it.
 */
package com.elmevia.android.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.CrashReporter;
import com.elmevia.android.util.VariantSelector;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.TopicList;
import com.elmevia.android.messaging.NotificationTopics;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FtbApplication extends Application {
    private static TopicList appModel;

    /**
     * Stays "" and versionCode stays -1 when the package lookup below fails.
     */
    public static String versionName = "";
    public static int versionCode = -1;

    public static boolean isDebug;
    public static String clientId;
    /** The ltc cookie that ApiClient sends; the web reader sends clientId under the same name. */
    public static String ltcCookieValue;
    /** Sends the ftb_emp cookie with every API request; nothing turns it on in this build. */
    public static boolean isEmployee;
    public static String androidId;
    public static String appIdentifier;
    public static String appName;
    public static String sessionId;

    private static boolean initialized = false;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void markInitialized() {
        initialized = true;
    }

    private static Tracker tracker;
    public static synchronized Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Read first because the crash reporting and analytics setup below switch on it.
        isDebug = getResources().getBoolean(R.bool.IS_DEBUG);
        clientId = AndroidUtils.getClientId(this);
        ltcCookieValue = clientId;
        appIdentifier = getString(R.string.app_identifier);
        appName = getString(R.string.app_name);
        androidId = AndroidUtils.getAndroidId(this);
        // 130 random bits printed in base 32 give at most 26 characters, since each base-32 digit
        // carries 5 bits; there are fewer when the leading bits are zero.
        sessionId = new BigInteger(130, new SecureRandom()).toString(32);

        Fabric.with(this, new Crashlytics.Builder().disabled(isDebug).build());

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // In debug builds hits are built but not sent.
        analytics.setDryRun(isDebug);
        tracker = analytics.newTracker(getString(R.string.ga_tracking_id));
        // The timeout is in seconds, so 300 is five minutes.
        tracker.setSessionTimeout(300L);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The reporter wraps whatever handler was installed before, so an uncaught crash is sent
        // to analytics and then still handed to that earlier handler.
        ExceptionReporter handler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), this);
        handler.setExceptionParser(new CrashReporter(this));
        Thread.setDefaultUncaughtExceptionHandler(handler);

        appModel = new TopicList(this);

        // Loads the saved choices into memory. A chooseVariant call before this would draw afresh,
        // and its save would overwrite the stored list with only the entries in memory.
        VariantSelector.loadCache(this);
        NotificationTopics.subscribeDefaults(this);
    }

    public static synchronized TopicList getAppModel() {
        return appModel;
    }
}
