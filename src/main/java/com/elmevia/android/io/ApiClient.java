/*
 * Performs one synchronous HTTP call to the backend with OkHttp and returns its status and body as
 * a small Response. Before each call it writes the ltc cookie, plus ftb_emp for employees, into a
 * process-wide CookieManager backed by PersistentCookieStore, so they go out through the cookie
 * jar and server cookies are kept between runs. A 401 while a refresh token and user id are stored
 * triggers one retry with Refresh-Token and User-Id headers, and any Refresh-Token header in a
 * reply replaces the stored token.
 */
package com.elmevia.android.io;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.elmevia.android.application.FtbApplication;
import com.elmevia.android.util.AppPrefs;
import com.elmevia.android.mobiletech.R;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {

	/**
	 * A failed call leaves statusCode at -1 and body empty, which callers read as failure.
	 */
	public static class Response {
		public String body = "";
		public int statusCode = -1;
	}

	public final static int GET = 1;
	public final static int POST = 2;

	/** The API host; the system property elmevia.api.host points it elsewhere (the stub server). */
	public final static URI baseUri = URI.create(System.getProperty("elmevia.api.host", "https://mobile-api.service.example"));
	public final static String cookieDomain = "." + baseUri.toString().split("\\.", 2)[1];

	private static CookieManager cookieManager;

    /**
     * Created lazily and then kept for the process, so the cookie store is built from the first
     * Context passed in and shared by all later requests.
     */
    private static CookieManager getCookieManager(Context context)
    {
        if(cookieManager == null) {
            cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        }

        return cookieManager;
    }
	
	public static Response request(Context context, int connectionType, String methodPath, Map<String, String> params) {
		return execute(context, connectionType, methodPath, params, false);
	}

    private static Response execute(Context context, int connectionType, String methodPath, Map<String, String> params, boolean retried) {

        CookieManager cookieManager = getCookieManager(context);

        // A new client is built per call, but all of them share the one cookie manager, so cookies
        // carry across calls; only the connect timeout is set.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .build();

        if(FtbApplication.isEmployee) {
            addCookie(cookieManager, "ftb_emp", "1");
        }

        // Re-added on every call so the store holds the current value; the store replaces an
        // earlier cookie with the same name, domain and path.
        addCookie(cookieManager, "ltc", FtbApplication.ltcCookieValue);

        String requestUrl = baseUri + "/API/m" + methodPath;

        Request.Builder requestBuilder = new Request.Builder();

        switch(connectionType) {
            case GET:
                // Parameters are appended as URL-encoded query pairs after whatever query the path
                // already has.
                Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
                if(params != null) {
                    for(Map.Entry<String, String> entry: params.entrySet()) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                String url = builder.build().toString();
                requestBuilder.url(url).get();
                Log.i("url", url);
                break;

            case POST:
                Log.i("url", requestUrl);

                FormBody.Builder formBuilder = new FormBody.Builder();
                if(params != null) {
                    for(Map.Entry<String, String> entry: params.entrySet()) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }

                FormBody formBody = formBuilder.build();
                requestBuilder.url(requestUrl).post(formBody);
                break;

            default:
                // Only GET and POST are handled; any other type returns null instead of a
                // Response.
                return null;
        }

        // Auth headers are added only on the retry, and only when both a refresh token and a
        // positive user id are stored.
        if(retried) {
            String token = AppPrefs.getRefreshToken(context);
            int uID = AppPrefs.getFtbUid(context);
            if(token != null && uID > 0) {
                requestBuilder.header("Refresh-Token",token);
                requestBuilder.header("User-Id", "" + uID);
            }
        }

        requestBuilder.header("User-Agent", "FTBAndroid");

        // Use this to authenticate as well
        requestBuilder.header(context.getResources().getString(R.string.API_SECRET_KEY),
                context.getResources().getString(R.string.API_SECRET_VALUE));

        Response response = new Response();

        try {
            // Blocking call, so it has to run off the main thread; an IOException leaves response
            // at its -1 default.
            okhttp3.Response clientResponse = client.newCall(requestBuilder.build()).execute();

            // Resend request with the refresh token, if the first request failed with unauthorized
            if (clientResponse.code() == 401 && !retried && AppPrefs.getRefreshToken(context) != null && AppPrefs.getFtbUid(context) > 0) {
                // The first answer is closed, so its connection is freed before the retry.
                clientResponse.close();
                // retried is true in the recursive call, so there is at most one retry, and its
                // result is returned whatever its status.
                response = execute(context, connectionType, methodPath, params, true);
            }
            else {
                // Any answer carrying a Refresh-Token header rotates the stored token, whatever
                // its status code.
                String token = clientResponse.header("Refresh-Token");
                if (token != null) {
                    Log.i("GOT NEW REFRESH TOKEN", "stored");
                    AppPrefs.setRefreshToken(context, token);
                }

                response.statusCode = clientResponse.code();
                // Reads the whole body into memory as one string.
                response.body = clientResponse.body().string();
            }

        } catch(IOException e) {
            e.printStackTrace();
        }

        return response;
    }

	/**
	 * The cookie is given cookieDomain as its domain and handed to the store against baseUri.
	 */
	private static void addCookie(CookieManager cookieManager, String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(cookieDomain);
        cookieManager.getCookieStore().add(baseUri, cookie);
	}
}
