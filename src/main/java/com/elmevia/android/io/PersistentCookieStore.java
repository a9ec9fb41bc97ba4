/*
 * Keeps HTTP cookies in memory as a map from URI to cookie set and mirrors each one into the
 * private "cookieStore" SharedPreferences, keyed "uri|cookieName" with a CookieSerializer string
 * as value, so they survive restarts. The constructor rebuilds the map from those preferences, and
 * add files each cookie under a URI built from its own domain and path. Lookups gather cookies
 * from every stored URI whose host is contained in the requested host and whose path fits,
 * deleting expired ones from memory and preferences as they go. Public methods synchronize on the
 * store.
 */
package com.elmevia.android.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {
    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    private SharedPreferences prefs;
    /**
     * In-memory copy of the preferences; its keys are the URIs that prefix each preference key.
     */
    private Map<URI, Set<HttpCookie>> cookies;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookieStore", Context.MODE_PRIVATE);
        loadCookies();
    }

    private void loadCookies() {
        cookies = new HashMap<URI, Set<HttpCookie>>();

        Map<String, ?> prefsMap = prefs.getAll();

        for(Map.Entry<String, ?> entry: prefsMap.entrySet()) {
            // Limit 2 splits only at the first "|", so the URI part is recovered even if the
            // cookie name contains "|".
            String[] cookieKey = entry.getKey().split("\\|", 2);

            try {
                URI uri = new URI(cookieKey[0]);
                String serializedCookie = (String) entry.getValue();

                HttpCookie cookie = new CookieSerializer().deserialize(serializedCookie);

                // The set is created even when deserialization returns null, so a URI key can
                // exist with no cookies.
                Set<HttpCookie> uriCookies = cookies.get(uri);
                if(uriCookies == null) {
                    uriCookies = new HashSet<HttpCookie>();
                    cookies.put(uri, uriCookies);
                }

                if(cookie != null) {
                    uriCookies.add(cookie);
                }

            } catch (URISyntaxException e) {
                // A key whose URI part does not parse is skipped and left in the preferences.
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if(cookie != null) {
            uri = normalizeUri(uri, cookie);
            // A URI with no host after normalization is not stored, so its cookie is dropped.
            if(uri.getHost() != null) {
                Set<HttpCookie> uriCookies = cookies.get(uri);

                if(uriCookies == null) {
                    uriCookies = new HashSet<HttpCookie>();
                    cookies.put(uri, uriCookies);
                }

                // Removing first swaps an equal cookie (same name, domain and path) for the new
                // instance, so a new value and expiry take effect; a plain add would keep the old
                // one.
                uriCookies.remove(cookie);
                uriCookies.add(cookie);

                // The preference key overwrites any earlier cookie of the same name under the same
                // URI.
                persistCookie(uri, cookie);
            }
        }
    }

    private static URI normalizeUri(URI uri, HttpCookie cookie) {
        String cookieDomain = cookie.getDomain();
        try {
            if(cookieDomain != null) {
                String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
                String path = cookie.getPath() == null ? "/" : cookie.getPath();
                return new URI(scheme, cookie.getDomain(), path, null);

            }
        } catch(URISyntaxException e) {
            Log.w(TAG, e);
        }

        return uri;
    }

    private void persistCookie(URI uri, HttpCookie cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(uri.toString() + "|" + cookie.getName(), new CookieSerializer().serialize(cookie));
        // apply writes to disk in the background without blocking the caller.
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return getCookiesFor(uri);
    }

    /**
     * Runs every stored URI through getCookiesFor, so expired cookies are pruned here too.
     */
    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> allCookies = new ArrayList<HttpCookie>();

        for(URI uri: cookies.keySet()) {
            allCookies.addAll(getCookiesFor(uri));
        }

        return allCookies;
    }

    private List<HttpCookie> getCookiesFor(URI uri) {
        Set<HttpCookie> uriCookies = new HashSet<HttpCookie>();

        // A URI without a host matches nothing and gets an empty list.
        if(uri.getHost() == null) {
            return new ArrayList<HttpCookie>(uriCookies);
        } else {
            for(URI relevantUri: cookies.keySet()) {
                // Hosts match by substring: stored host "example.com" matches a request for
                // "api.example.com". The stored path must be absent, "/", or exactly the request
                // path, so "/a" does not cover "/a/b".
                if(uri.getHost().contains(relevantUri.getHost())) {
                    if(relevantUri.getPath() == null || relevantUri.getPath().equals("/") ||
                            relevantUri.getPath().equals(uri.getPath())) {
                        uriCookies.addAll(cookies.get(relevantUri));
                    }
                }
            }

            if(uriCookies != null) {
                List<HttpCookie> expiredCookies = new ArrayList<HttpCookie>();
                for(Iterator<HttpCookie> iterator = uriCookies.iterator(); iterator.hasNext();) {
                    HttpCookie cookie = iterator.next();

                    if(cookie == null) {
                        iterator.remove();
                        continue;
                    }

                    // Expired cookies leave the result here and are collected so they can also be
                    // removed from the stored sets and preferences.
                    if(cookie.hasExpired()) {
                        expiredCookies.add(cookie);
                        iterator.remove();
                    }
                }

                if(!expiredCookies.isEmpty()) {
                    deleteCookies(uri, expiredCookies);
                }
            }

            // Returns a fresh list, so callers can change it without touching the store.
            return new ArrayList<HttpCookie>(uriCookies);
        }
    }

    private void deleteCookies(URI uri, List<HttpCookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for(HttpCookie cookie: cookies) {
            // Each cookie is kept under the URI it was added for, not the one looked up.
            for(Map.Entry<URI, Set<HttpCookie>> stored: this.cookies.entrySet()) {
                // remove reports true only where the cookie was present, so only those preference
                // keys are removed, all in one apply.
                if(stored.getValue().remove(cookie)) {
                    editor.remove(stored.getKey().toString() + "|" + cookie.getName());
                }
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<URI> getURIs() {
        // A copy of the keys, so later adds do not change the returned list.
        return new ArrayList<URI>(cookies.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // Looks up the exact URI key with no normalization, so a cookie filed under a normalized
        // URI is found only with that same URI.
        Set<HttpCookie> uriCookies = cookies.get(uri);

        boolean removed = uriCookies != null && uriCookies.remove(cookie);

        if(removed) {
            deleteCookie(uri, cookie);
        }

        return removed;
    }

    private void deleteCookie(URI uri, HttpCookie cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(uri.toString() + "|" + cookie.getName());
        editor.apply();
    }

    @Override
    public synchronized boolean removeAll() {
        // Clears memory and the whole preferences file, and always reports true.
        cookies.clear();
        clearPrefs();

        return true;
    }

    private void clearPrefs() {
        prefs.edit().clear().apply();
    }
}
