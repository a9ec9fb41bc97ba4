/*
 * Reads and writes app-wide settings and small pieces of state, mostly as keys in the private
 * preferences file com.elmevia.android. The two story-notification methods use the default shared
 * preferences instead. Saved searches are kept as a JSON array of at most five objects, newest
 * first, and the last location as a JSON object with a save time that expires after an hour. Each
 * method fetches the preferences itself, so calls need no setup and no order. Setters using commit
 * write to storage before returning, those using apply return first, and JSON errors are printed
 * and become empty or null results.
 */
package com.elmevia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elmevia.android.model.SuggestionItem;

/**
 * Useful methods for storing/retrieving and using app-wide preferences.
 */
public class AppPrefs {

    /**
     * Cap on stored searches: saveSearch trims to this many and also scans only this many stored
     * entries.
     */
    private static final int MAX_ITEMS_TO_SAVE = 5;

    /**
     * One hour in milliseconds (1000*60*60 = 3,600,000); a saved location older than this is
     * ignored.
     */
    private static long CACHE_LENGTH = 1000 * 60 * 60;

    /**
     * Puts item at the front of the saved searches, drops any of the first five stored entries
     * that item.matches, and trims back to five. With five stored and none matching, six result
     * and the last is cut; if one matches, it is replaced and the count stays five. On a
     * JSONException nothing is written.
     */
    public static void saveSearch(Context context, SuggestionItem item) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE);

        try {
            JSONObject jsonObj = item.toJson();
            JSONArray elements;
            // A missing key starts an empty history.
            String str = sharedPref.getString("saved_search", null);

            if (str == null) {
                elements = new JSONArray();
            } else {
                elements = new JSONArray(str);
            }
            ArrayList<JSONObject> values = new ArrayList<JSONObject>();
            // Only the first MAX_ITEMS_TO_SAVE stored entries are read, so any entries past them
            // are lost on the next save.
            for (int i = 0; i < Math.min(MAX_ITEMS_TO_SAVE, elements.length()); i++) {
                JSONObject jObj = elements.getJSONObject(i);
                if (!item.matches(jObj)) {
                    values.add(jObj);
                }
            }
            values.add(0, jsonObj);
            // At most one item can be over the cap here, so removing index 5 restores the limit.
            if (values.size() > MAX_ITEMS_TO_SAVE) {
                values.remove(MAX_ITEMS_TO_SAVE);
            }
            final JSONArray finalArray = new JSONArray(values);
            sharedPref.edit().putString("saved_search", finalArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns saved searches in stored order, newest first; an absent key or any JSON error, even
     * in a single entry, gives an empty list.
     */
    public static ArrayList<SuggestionItem> getSavedSearches(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE);
        try {
            String str = sharedPref.getString("saved_search", null);
            if (str == null) {
                return new ArrayList<SuggestionItem>();
            }

            JSONArray elements = new JSONArray(str);
            ArrayList<SuggestionItem> values = new ArrayList<SuggestionItem>();
            for (int i = 0; i < elements.length(); i++) {
                values.add(new SuggestionItem(elements.getJSONObject(i)));
            }
            return values;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<SuggestionItem>();
    }

    /**
     * Returns the cached location only if it was saved within CACHE_LENGTH. A missing timestamp
     * reads as 0, so the age is huge and null comes back; malformed JSON also gives null.
     */
    public static Address getSavedLocation(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE);
        String location = sharedPref.getString("location", null);
        long timestamp = sharedPref.getLong("location_timestamp", 0);
        if (System.currentTimeMillis() - timestamp > CACHE_LENGTH || location == null) {
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(location);
            // Rebuilds the location from the lat, lng and name fields written by saveLocation.
            return Geocoder.createAddress(jObj.getDouble("lat"), jObj.getDouble("lng"), jObj.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the coordinates and feature name as JSON with the current time, which
     * getSavedLocation uses for expiry. A null feature name leaves the name field out, so
     * getSavedLocation later returns null for it. org.json rejects NaN or infinite coordinates
     * with a JSONException; then neither key is set, though commit still runs.
     */
    public static void saveLocation(Context context, Address address) {
        SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit();

        JSONObject value = new JSONObject();
        try {
            value.put("lat", address.getLatitude());
            value.put("lng", address.getLongitude());
            value.put("name", address.getFeatureName());
            sharedPrefEditor.putString("location", value.toString());
            sharedPrefEditor.putLong("location_timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPrefEditor.commit();
    }

    public static void setFeedbackEmail(Context context, String email) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putString("feedback_email", email).apply();
    }

    public static String getFeedbackEmail(Context context) {
        // Empty string when never set.
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getString("feedback_email", "");
    }

    public static void setLastSyncNow(Context context) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putLong("last_sync_timestamp", new Date().getTime()).apply();
    }

    /**
     * True when the last sync is more than 86,400,000 ms (24 hours) old; with no sync recorded the
     * timestamp is 0, so the result is true.
     */
    public static boolean isSyncStale(Context context) {
        long timestamp = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getLong("last_sync_timestamp", 0);
        long threshold = new Date().getTime() - 86400000L;

        return timestamp < threshold;
    }

    /**
     * commit writes synchronously; getConfig returns an empty string until this has been called.
     */
    public static void setConfig(Context context, String value) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putString("config", value).commit();
    }

    public static String getConfig(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getString("config", "");
    }

    /**
     * Reads the count, 0 if unset, and stores one more; the read and the write are separate steps.
     */
    public static void incrementStoryClickCount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE);
        int clickCount = sharedPref.getInt("evt_story_click_count", 0);
        sharedPref.edit().putInt("evt_story_click_count", clickCount + 1).apply();
    }

    public static int getStoryClickCount(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getInt("evt_story_click_count", 0);
    }

    public static void incrementStoryReadCount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE);
        int readCount = sharedPref.getInt("evt_story_read_count", 0);
        sharedPref.edit().putInt("evt_story_read_count", readCount + 1).apply();
    }

    public static int getStoryReadCount(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getInt("evt_story_read_count", 0);
    }

    /**
     * Returns null when unset, unlike getFeedbackEmail, which returns an empty string.
     */
    public static String getGoogleEmail(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getString("google_email", null);
    }

    public static void setGoogleEmail(Context context, String email) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putString("google_email", email).commit();
    }

    public static String getRefreshToken(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getString("refresh_token", null);
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putString("refresh_token", refreshToken).commit();
    }

    /**
     * -1 marks an unset value here and in getLastAppId.
     */
    public static int getFtbUid(Context context){
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getInt("ftb_uid", -1);
    }

    public static void setFtbUid(Context context, int uid) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putInt("ftb_uid", uid).commit();
    }

    public static void setLastAppId(Context context, int id) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putInt("last_appId", id).apply();
    }

    public static int getLastAppId(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getInt("last_appId", -1);
    }

    public static String getAbTags(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getString("ab_tags", "");
    }

    public static void setAbTags(Context context, String tags) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putString("ab_tags", tags).apply();
    }

    /**
     * Uses the default shared preferences, not the com.elmevia.android file, so this flag lives
     * apart from every other key here.
     */
    public static void setStoryNotifications(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notifications_story", enabled).apply();
    }

    public static boolean isStoryNotificationsEnabled(Context context) {
        // Disabled until set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_story", false);
    }

    /**
     * False until markNotificationsInitialized runs; no method here sets it back to false.
     */
    public static boolean isNotificationsInitialized(Context context) {
        return context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).getBoolean("notifications_init", false);
    }

    public static void markNotificationsInitialized(Context context) {
        context.getSharedPreferences("com.elmevia.android", Context.MODE_PRIVATE).edit().putBoolean("notifications_init", true).apply();
    }
}
