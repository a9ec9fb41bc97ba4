/*
 * Rebuilds a Uri from a scheme, a host, a path and an ordered list of query parameters. The query
 * stays in encoded form throughout. addQuery splits an encoded string on '&' and '=', and build
 * joins the parameters with '&' and passes them on as an already encoded query. Names and values
 * given to addParam are therefore used exactly as given. fromUri is the usual entry point, and
 * every setter returns the builder for chaining.
 */
package com.elmevia.android.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Builder for {@code Uri}.
 */
public class UriBuilder {
    /**
     * Keeps insertion order and allows duplicate names.
     */
    private final LinkedList<QueryParam> params = new LinkedList<QueryParam>();
    private String host;
    private String scheme;
    private StringBuilder path;

    /**
     * Only the scheme, host, path and query are copied, the query still encoded, as build() sets
     * it. Port, user info and fragment are not carried over.
     */
    public static UriBuilder fromUri(Uri uri) {
        return new UriBuilder()
                .setScheme(uri.getScheme())
                .setHost(uri.getHost())
                .setPath(uri.getPath())
                .replaceQuery(uri.getEncodedQuery());
    }

    public UriBuilder addParam(String name, String value) {
        // Assertions run only when enabled; otherwise a null is not rejected here.
        assert name != null;
        assert value != null;
        params.add(new QueryParam(name, value));
        return this;
    }

    public UriBuilder addQuery(String query) {
        if (query != null) {
            // TextUtils.split returns no pieces for an empty string, so an empty query adds
            // nothing.
            for (String param : TextUtils.split(query, "&")) {
                // TextUtils.split keeps trailing empty strings. "a=" gives a parameter a with an
                // empty value, "flag" gives a valueless parameter, and "a=b=c" is logged and
                // dropped.
                String[] pair = TextUtils.split(param, "=");
                if (pair.length == 2) {
                    String name = pair[0];
                    String value = pair[1];
                    params.add(new QueryParam(name, value));
                } else if (pair.length == 1) {
                    String name = pair[0];
                    params.add(new QueryParam(name));
                } else {
                    Log.w("UriBuilder", "Invalid query parameter: " + param);
                }
            }
        }
        return this;
    }

    public Uri build() {
        return new Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(path == null ? "" : path.toString())
                .encodedQuery(TextUtils.join("&", params))
                .build();
    }

    public UriBuilder setHost(String host) {
        assert host != null;
        this.host = host;
        return this;
    }

    public UriBuilder setPath(String path) {
        assert path != null;
        this.path = new StringBuilder(path);
        return this;
    }

    public UriBuilder replaceQuery(String query) {
        // Old parameters are dropped before the new query is parsed, so a null query leaves none.
        params.clear();
        addQuery(query);
        return this;
    }

    public UriBuilder removeParam(String name) {
        for (Iterator<QueryParam> it = params.iterator(); it.hasNext(); ) {
            QueryParam queryParam = it.next();
            // Every parameter with that exact name is removed, not only the first.
            if (queryParam.getName().equals(name)) {
                it.remove();
            }
        }
        return this;
    }

    public UriBuilder setScheme(String scheme) {
        assert scheme != null;
        this.scheme = scheme;
        return this;
    }

    @Override
    public String toString() {
        return build().toString();
    }

    public static class QueryParam {
        private final String name;
        private final String value;

        public QueryParam(final String name) {
            assert name != null;
            this.name = name;
            this.value = null;
        }

        public QueryParam(final String name, final String value) {
            assert name != null;
            assert value != null;
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public boolean hasValue() {
            return value != null;
        }

        @Override
        public String toString() {
            // A valueless parameter prints as its bare name, e.g. "flag" rather than "flag=".
            return hasValue() ? name + '=' + value : name;
        }
    }
}
