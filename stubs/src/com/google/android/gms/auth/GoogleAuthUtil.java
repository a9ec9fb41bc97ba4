// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.android.gms.auth;

import android.content.Context;

import java.util.UUID;

/**
 * Google sign-in stand-in. It signs no one in: getToken hands out a one-time code that names the
 * account, which the stub API server accepts; no Google server is asked.
 */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || !accountName.contains("@")) {
            throw new GoogleAuthException("BadUsername");
        }
        return "standin." + accountName + "." + UUID.randomUUID();
    }

    public static void clearToken(Context context, String token) {
    }
}
