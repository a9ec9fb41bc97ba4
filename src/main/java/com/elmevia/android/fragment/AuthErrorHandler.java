/*
 * Runs on the UI thread after a failed Google token fetch and lets the user recover from it. It
 * either shows the Play services error dialog or opens the recovery screen. Both use request code
 * 2, so a successful return makes the fragment's onActivityResult request the token again.
 */
package com.elmevia.android.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

class AuthErrorHandler implements Runnable {
    final GoogleLoginFragment fragment;
    final Exception exception;

    AuthErrorHandler(GoogleLoginFragment fragment, Exception exception) {
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public void run() {
        // Any other exception type is ignored and nothing is shown.
        if (exception instanceof GooglePlayServicesAvailabilityException) {
            int statusCode = ((GooglePlayServicesAvailabilityException) exception)
                    .getConnectionStatusCode();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                    statusCode, fragment.getActivity(), 2);
            dialog.show();

        } else if (exception instanceof UserRecoverableAuthException) {
            Intent i = ((UserRecoverableAuthException) exception).getIntent();
            // It is started from the fragment rather than the activity, so the result comes back
            // to GoogleLoginFragment.onActivityResult.
            fragment.startActivityForResult(i, 2);

        }
    }
}
