package com.elmevia.android.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.a.a.g;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.CrashReporter;
import com.elmevia.android.util.VariantSelector;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.TopicList;
import com.elmevia.android.messaging.NotificationTopics;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.j;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holds process-wide values that are filled once in onCreate. versionName and versionCode keep
 * their initial values until the package lookup succeeds.
 */
public class FtbApplication extends Application {
    private static TopicList appModel;

    public static String versionName = "";
    public static int versionCode = -1;

    public static boolean isDebug;
    public static String clientId;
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

    private static j tracker;
    public static synchronized j getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isDebug = getResources().getBoolean(R.bool.IS_DEBUG);
        clientId = AndroidUtils.getClientId(this);
        appIdentifier = getString(R.string.app_identifier);
        appName = getString(R.string.app_name);
        androidId = AndroidUtils.getAndroidId(this);
        // 130 random bits are written in base 32, which is 5 bits per digit, so the id has at most
        // 26 characters.
        sessionId = new BigInteger(130, new SecureRandom()).toString(32);

        b.a.a.a.d_2.a(this, new g.a_2().a(isDebug).a());

        f analytics = f.a(this);
        analytics.a(isDebug);
        tracker = analytics.a(getString(R.string.ga_tracking_id));
        tracker.a(300L);
        tracker.a(true);
        tracker.b(false);

        // If the lookup throws, startup continues and versionName and versionCode keep their
        // initial values.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The current default handler is read before setDefaultUncaughtExceptionHandler replaces
        // it, so the new handler receives the previous one and not itself.
        e handler = new e(tracker, Thread.getDefaultUncaughtExceptionHandler(), this);
        handler.a(new CrashReporter(this));
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // The model, the variant cache and the subscriptions are set up after the handler is
        // installed, so exceptions they throw reach it.
        appModel = new TopicList(this);

        VariantSelector.loadCache(this);
        NotificationTopics.subscribeDefaults(this);
    }

    public static synchronized TopicList getAppModel() {
        return appModel;
    }
}
