/*
 * Sends app analytics to two places: Google Analytics hits through the application's Tracker, and
 * an HTTP GET to the events collector whose query string carries the event, app and device fields.
 * trackEventLabeled is the common path. It builds an event hit, sends that hit only once
 * FtbApplication reports it is initialized, and always forwards the event to the collector.
 * trackScreenView sends its hit without that check and then marks the application initialized.
 * Until the first screen view, event hits are therefore kept from the Tracker, while the collector
 * still receives them. Deep-link tracking reads the launching referrer and records it as a labeled
 * event.
 */
package com.elmevia.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.model.AppConfig;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static void trackEventLabeled(String category, String action, String label) {
        Tracker tracker = FtbApplication.getTracker();


        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        // Custom dimension 1 carries the configured URL only after AppConfig has loaded; before
        // that the hit goes out without it.
        AppConfig config = AppConfig.getInstance();
        if (config.isLoaded()) {
            builder.setCustomDimension(1, config.getUrl());
        }
        if (FtbApplication.isInitialized()) {
            tracker.send(builder.build());
        }
        sendEvent(category, action, label);
    }

    public static void trackEvent(String category, String action) {
        trackEventLabeled(category, action, null);
    }
    public static void trackScreen(String view) {
        // An empty URL still sets custom dimension 1, to the empty string.
        trackScreenView(view, "");
    }

    public static void trackScreenView(String view, String url) {
        Tracker tracker = FtbApplication.getTracker();

        // Set screen name.
        tracker.setScreenName(view);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        builder.setCustomDimension(1, url);

        // Send a screen view.
        tracker.send(builder.build());
        sendEvent("Screen View", view, null);

        // The first screen view is what lets later trackEventLabeled calls reach the Tracker; the
        // check keeps markInitialized from running again on every screen.
        if (!FtbApplication.isInitialized()) {
            FtbApplication.markInitialized();
        }

    }

    public static void trackDeeplink(Activity activity, String url) {
        Uri uri = Analytics.getReferrer(activity);

        if (uri == null) {
            return;
        }

        // Web referrers are labeled by host. android-app referrers are labeled by package name.
        // Any other scheme, or none, is not tracked.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            String host = uri.getHost();
            Analytics.trackEventLabeled("Deeplink", host, url);
        } else if ("android-app".equals(uri.getScheme())) {
            // We got an android-app:// url. Grab the package name
            String packageName = AndroidAppUri.newAndroidAppUri(uri).getPackageName();

            // Visits from the app crawler are not tracked
            if (!"com.google.appcrawler".equals(packageName)) {
                Analytics.trackEventLabeled("Deeplink", packageName, url);
            }
        }
    }
    private static Uri getReferrer(Activity activity) {
        Uri referrer;
        // activity.getReferrer() is used when the flag is set; otherwise the referrer comes from
        // the launching intent's extras, first as a parcelable Uri and then as a string.
        if (AndroidUtils.atLeastLollipopMr1) {
            referrer = activity.getReferrer();
        } else {
            Intent intent = activity.getIntent();
            referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer == null) {
                // Fall back to the referrer name extra
                String appUri = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
                if (appUri != null) {
                    referrer = null;
                    try {
                        // A string that fails to parse leaves the result null, which makes
                        // trackDeeplink record nothing.
                        referrer = Uri.parse(appUri);
                    } catch (Exception e) {
                        // leave the referrer unset
                    }
                }
            }
        }
        return referrer;
    }

    private static void sendEvent(String type, String event, String section) {
        // Each event builds its own client and request; the call is enqueued, so sendEvent returns
        // before the request completes and ResponseCloser handles the reply.
        OkHttpClient client = new OkHttpClient();
        // The system property elmevia.events.host points the collector elsewhere (the stub server).
        Uri appHostEndpoint = Uri.parse(System.getProperty("elmevia.events.host", "https://events.example") + "/ajax_store_analytics");
        Uri.Builder builder = appHostEndpoint.buildUpon();

        // HashMap iteration decides the parameter order, so the order in the URL is not fixed. A
        // null category, action or label is left out rather than sent empty.
        Map<String, String> values = new HashMap<>();
        if (type != null)
            values.put("eventCategory", type);

        if (event != null)
            values.put("eventAction", event);

        if (section != null)
            values.put("eventLabel", section);

        AppConfig config = AppConfig.getInstance();
        if (config.isLoaded())
            values.put("app_id", "" + config.getId());

        values.put("bucket", "vse_android");
        values.put("app_identifier", FtbApplication.appIdentifier);
        values.put("app_name", FtbApplication.appName);
        values.put("device_id", FtbApplication.androidId);
        values.put("open_session_id", FtbApplication.sessionId);
        values.put("is_debug", FtbApplication.isDebug ? "true" : "false");
        values.put("version_code", "" + FtbApplication.versionCode);

        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // One extra parameter per cached experiment variant, keyed experiments[name] and carrying
        // the variant's value.
        for (VariantSelector.CachedVariant variant : VariantSelector.getCache().values()) {
            builder.appendQueryParameter("experiments["+variant.name+"]", variant.value);
        }

        String url = builder.build().toString();
        // The assembled URL is written to the log at info level before the request is queued.
        Log.i("FUNN", url);
        Request.Builder request = new Request.Builder().url(url);
        Call call = client.newCall(request.build());
        call.enqueue(new ResponseCloser());
    }
}
