/*
 * Static helpers with no instance state: API-level flags, pixel and dp conversion, screen checks,
 * keyboard and view tweaks, network and permission checks, HTML handling, activity launches,
 * tracking parameters and app-indexing actions. findLastLocation is the one multi-step path. A
 * saved address is returned at once. Otherwise it picks an enabled provider, takes the last known
 * fix or asks for one update, and geocodes it through AddressSaver, which stores the result so the
 * next call takes the saved branch. Its results arrive through the listener.
 */
package com.elmevia.android.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AppEventsLogger;
import com.elmevia.android.activity.CompareActivity;
import com.elmevia.android.activity.DetailActivity;
import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.mobiletech.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {
    /**
     * Evaluated once when the class loads; unlike the flags below, these two are not final.
     */
    public static boolean atLeastFroyo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    public static boolean atLeastGingerbread = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static final boolean atLeastHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean atLeastHoneycombMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static final boolean atLeastIceCreamSandwich = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean atLeastJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean atLeastKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean atLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean atLeastLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean atLeastMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static final boolean atLeastNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * One shared instance with one fractional digit, e.g. 3.14 formats as "3.1" and 4 as "4.0".
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    /**
     * Get the height of the status bar in pixels.
     */
    public static int statusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen, so the result stays 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Get the height of the toolbar in pixels.
     */
    public static int actionBarHeight(Context context) {
        // The cast drops the fraction, e.g. 56.5 px becomes 56.
        return (int) context.getResources().getDimension(R.dimen.actionbar_height);
    }

    /**
     * Convert pixels to flexible density pixels, or DP.
     */
    public static float pxToDp(Context context, float px) {
        // Divides by the density before scaling, e.g. 480 px at 320 dpi gives 480 / 320 * 160 =
        // 240 dp.
        return px / context.getResources().getDisplayMetrics().densityDpi * 160f;
    }

    /**
     * Converts flexible pixels to dp
     */
    public static float dpToPx(Context context, float dp) {
        // Inverse of pxToDp: 600 dp at 480 dpi gives 480 * 600 / 160 = 1800 px.
        return (context.getResources().getDisplayMetrics().densityDpi * dp) / 160f;
    }

    /**
     * Retrieve dimense resource and return pixels.
     * This method is useful because Android uses integer pixels.
     */
    public static int getDimensionPixels(Context ctx, int dimenResId) {
        return (int) ctx.getResources().getDimension(dimenResId);
    }

    /**
     * Retrieves dimension resource and returns dp without fractional portion.
     * This method is useful because flexible pixels are fractional.
     */
    public static int getDimensionDp(Context ctx, int dimenResId) {
        // The dimen is read in pixels, converted to dp, then truncated.
        return (int) pxToDp(ctx, ctx.getResources().getDimension(dimenResId));
    }

    /**
     * Checks if device is in landscape orientation
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Detects if tablet layout should be used.
     * This method depends on screen size and orientation.
     */
    public static boolean isTabletLayout(Context ctx) {
        int screenWidth = getScreenSize(ctx).x;
        // The threshold is the filter panel's minimum width plus the results list's minimum width,
        // so both fit side by side. A wide screen in portrait still returns false.
        int filterTabletMinWidth = getDimensionPixels(ctx, R.dimen.filter_min_width) + getDimensionPixels(ctx, R.dimen.srp_min_width);
        return screenWidth >= filterTabletMinWidth && isLandscape(ctx);
    }

    /** Get screen size in pixels */
    private static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Filled for the current rotation, so x is the width as the device is held.
        display.getSize(size);
        return size;
    }

    /** Determines if device has a large width. */
    public static boolean isLargeScreen(Context ctx) {
        // The 600 dp bound is converted for the running density, e.g. 1200 px at 320 dpi.
        return getScreenSize(ctx).x > dpToPx(ctx, 600);
    }

    /**
     * Hides soft keyboard if visible.
     * A view is needed to get the window token.
     */
    public static void hideKeyboard(Context ctx, View view) {
        // A null view leaves the keyboard as it is.
        if (view != null) {
            InputMethodManager keyboard = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Removes a global layout listener with the method available on the running API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener){
        if (atLeastJellyBean) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener);
        } else {
            //noinspection deprecation
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
        }
    }

    /** Return available screen width. */
    public static int getScreenWidthDp(Context ctx) {
        // Truncated after conversion, e.g. 1080 px at 480 dpi gives 360.
        int pixels = getScreenSize(ctx).x;
        return (int) pxToDp(ctx, pixels);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, reported here as not connected.
        return info != null && info.isConnected();
    }

    public static String urlEncode(String what) {
        // Stays "" only if UTF-8 is reported as unsupported.
        String coded = "";
        try {
            coded = URLEncoder.encode(what, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return coded;
    }

    public static boolean hasLocationPermission(Context context) {
        // Below Marshmallow permissions are granted at install, so this is true. From Marshmallow
        // on, either fine or coarse location is enough.
        return !atLeastMarshmallow
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Find the saved location, or else the last reported location by location provider.
     * Note that the user will need to have location enabled in "Settings->Location" so there is a reported location.
     */
    public static void findLastLocation(Context ctx, Geocoder.GeocodeListener listener) {
        // A saved address skips the provider lookup entirely.
        Address savedLocation = AppPrefs.getSavedLocation(ctx);
        if (savedLocation == null) {
            LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            final boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            final boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            String provider = null;
            // The network provider wins when both are on.
            if (networkEnabled) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            else if (gpsEnabled) {
                provider = LocationManager.GPS_PROVIDER;
            }

            if (provider == null) {
                // Here the listener gets null, whereas results routed through AddressSaver arrive
                // as a possibly empty list.
                listener.onGeocoded(null);
            }
            else if (!hasLocationPermission(ctx)) {
                listener.onGeocoded(null);
            }
            else {
                Location location = manager.getLastKnownLocation(provider);
                // AddressSaver saves the first address found, so later calls return it from
                // preferences.
                Geocoder geocoder = new Geocoder(new AddressSaver(ctx, listener));

                // No last known location: request a single update
                if(location == null) {
                    // A null looper delivers the update on the calling thread's looper, so this
                    // thread must have one.
                    manager.requestSingleUpdate(provider, new LocationUpdateListener(geocoder), null);
                }
                else {
                    geocoder.getFromLocation(location.getLatitude(), location.getLongitude());
                }
            }
        }
        else {
            List<Address> addresses = new ArrayList<Address>();
            addresses.add(savedLocation);
            listener.onGeocoded(addresses);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(View v, Drawable drawable) {
        if (atLeastJellyBean) {
            v.setBackground(drawable);
        }
        else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static boolean containsHtml(String text) {
        // DOTALL lets a tag span lines. "a <b> c" matches, but "1 < 2" does not, because no '>'
        // follows.
        String tag = ".*\\<[^>]+>.*";
        Pattern pattern = Pattern.compile(tag, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Removes HTML from string
     */
    public static String stripHtml(String text) {
        // Removes anything between '<' and '>' and then trims. Entities such as &amp; are left as
        // they are.
        text = text.replaceAll("<[^>]*>", "");
        text = text.trim();
        return text;
    }

    public static boolean containsBlockHtml(String text) {
        // At least one character must follow the tag name before a '>'. So "<img src=x>" and
        // "<images>" match, but a lone "<table>" does not.
        String tag = ".*\\<(table|img|script).+>.*";
        Pattern pattern = Pattern.compile(tag, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Spanned htmlToSpanned(String text) {
        // Both branches pass no image getter and the custom tag handler, and trailing whitespace
        // is then cut from the result.
        return (Spanned) trimTrailingWhitespace(
                atLeastNougat ?
                        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler())
                    :
                        Html.fromHtml(text, null, new HtmlTagHandler()));
    }

    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        if(source == null) {
            // A null source becomes an empty String.
            return "";
        }

        // i ends on the last non-whitespace index. For "ab\n\n" it stops at 1 and returns "ab"; an
        // all-whitespace source ends at -1 and returns an empty sequence.
        int i = source.length();

        // loop back to the first non-whitespace character
        while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getClientId(Context context) {
        // String concatenation turns a null Android id into "ftbapp-null".
        return "ftbapp-" + getAndroidId(context);
    }

    public static void activateFacebookApp(Context context) {
        if (!FtbApplication.isDebug) {
            // Facebook is not activated in debug builds.
            AppEventsLogger.activateApp(context, context.getString(R.string.FB_APP_ID));
        }
    }

    public static void swapView(ViewGroup parent, View oldView, View newView) {
        // The old index is kept so the new view takes the same slot. If oldView is not a child the
        // index is -1, and addView with -1 appends at the end.
        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        parent.addView(newView, index);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTranslucentStatusBar(Activity activity) {
        if (atLeastLollipop) {
            // Each call adds another KeyboardResizer layout listener. The content view must
            // already be set, since its first child is read.
            KeyboardResizer.attach(activity);
            // Content is laid out under the status bar, and the STABLE flag keeps the insets
            // steady as system bars show or hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.statusbar_translucent));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        if (atLeastLollipop) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void openDetail(Activity activity, int appId, int listingId, String title, String url) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("listingId", listingId);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        // Called right after startActivity, so the slide and fade animations apply to this launch.
        activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.fade_leave);
    }

    public static void openCompare(Activity activity, int appId, int listingId1, int listingId2, String title, String url) {
        Intent intent = new Intent(activity, CompareActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("listingId1", listingId1);
        intent.putExtra("listingId2", listingId2);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.fade_leave);
    }
    
    /**
     * Modify the given URL (probably an outbound link) to make it trackable
     */
    public static String addReferralParams(String url) {
        return
                UriBuilder.fromUri(Uri.parse(url))
                    .addParam("utm_source", "gq-android")
                    .addParam("utm_medium", "app-referral")
                    .addParam("utm_campaign", "gq-app-referral")
                    .build()
                        .toString();
    }

    /**
        * Modify the given URL (probably a share URL) to make it trackable
        */
    public static String addShareParams(String url) {
        // Existing utm parameters are not removed, so a name can appear twice.
        return
                UriBuilder.fromUri(Uri.parse(url))
                        .addParam("utm_source", "gq-android")
                        .addParam("utm_medium", "app-share")
                        .addParam("utm_campaign", "gq-app-share")
                        .build()
                        .toString();
    }

    public static ArrayList<Intent> queryOtherApps(Activity activity, Intent intent) {
        Uri data = intent.getData();
        // Lists every activity that can handle the intent, this app's included.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);

        String myPackage = activity.getPackageName();
        ArrayList<Intent> intents = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String targetPackage = resolveInfo.activityInfo.packageName;
            // This app's own handlers are skipped, so the list can be empty.
            if (!myPackage.equals(targetPackage)) {
                // Only the data URI is carried over; the input's type, categories and extras are
                // not.
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(data);
                appIntent.setPackage(targetPackage);
                intents.add(appIntent);
            }
        }

        return intents;
    }

    /**
     * client.connect() runs before the viewAction call, and disconnectClient does the two in reverse
     * order. A null viewAction, as the builders return for an empty title, skips that call.
     */
    public static void connectClient(GoogleApiClient client, Action viewAction) {
        client.connect();
        if(viewAction != null) {
            AppIndex.AppIndexApi.start(client, viewAction);
        }
    }

    public static void disconnectClient(GoogleApiClient client, Action viewAction) {
        if(viewAction != null) {
            AppIndex.AppIndexApi.end(client, viewAction);
        }
        client.disconnect();
    }

    public static Action buildViewAction(Context ctx, String title, String url, int appId) {
        if(title == null || title.length() == 0) {
            return null;
        }

        Uri rootUrl = Uri.parse(url);
        String deepLinkingUrl = "android-app://" + ctx.getPackageName() + "/app/srp/" + appId;

        Uri deepLinkingUri = Uri.parse(deepLinkingUrl);
        return Action.newAction("http://schema.org/ViewAction", title, rootUrl, deepLinkingUri);
    }

    public static Action buildDetailViewAction(Context ctx, String title, String url, int appId, int listingId) {
        if(title == null || title.length() == 0) {
            return null;
        }

        Uri rootUrl = Uri.parse(url);
        // Same form with the listing id appended, e.g. "/app/dd/42/7".
        String deepLinkingUrl = "android-app://" + ctx.getPackageName() + "/app/dd/" + appId + "/" + listingId;

        Uri deepLinkingUri = Uri.parse(deepLinkingUrl);
        return Action.newAction("http://schema.org/ViewAction", title, rootUrl, deepLinkingUri);
    }
}
