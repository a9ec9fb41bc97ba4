package com.elmevia.android.io;

import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an HttpCookie as a JSON string for PersistentCookieStore and reads it back. HttpCookie
 * is not Serializable, so its fields are copied one by one; a string that can't be read gives null.
 */
class CookieSerializer {

    String serialize(HttpCookie cookie) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.putOpt("domain", cookie.getDomain());
            json.putOpt("path", cookie.getPath());
            json.put("maxAge", cookie.getMaxAge());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            json.put("version", cookie.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    HttpCookie deserialize(String serialized) {
        try {
            JSONObject json = new JSONObject(serialized);
            HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", null));
            cookie.setMaxAge(json.optLong("maxAge", -1));
            cookie.setSecure(json.optBoolean("secure"));
            cookie.setHttpOnly(json.optBoolean("httpOnly"));
            cookie.setVersion(json.optInt("version", 1));
            return cookie;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
