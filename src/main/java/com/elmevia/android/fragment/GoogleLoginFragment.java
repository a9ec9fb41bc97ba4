/*
 * Drives Google sign-in. It makes sure an account is chosen, fetches a server auth code off the
 * main thread with TokenTask, and passes that code to ApiService, which answers through onResult.
 * Control loops back through requestToken: with no stored email it opens the account picker, and
 * successful picker, recovery or services results in onActivityResult call requestToken again. A
 * single retained instance keeps pendingLogin, retriedAuth and token across detach and reattach,
 * so a login started before attachment runs in onAttach. A result code of 400 triggers one more
 * token request, which first clears the previous token.
 */
package com.elmevia.android.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elmevia.android.io.ApiService;
import com.elmevia.android.io.ServiceReceiver;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.AppPrefs;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginFragment extends Fragment implements ServiceReceiver.ResultListener {

    /**
     * These scopes are joined with spaces to form the api_scope part of AUTH_SCOPE.
     */
    private static final List<String> PROFILE_SCOPES = Arrays.asList(
            "https://www.googleapis.com/auth/userinfo.profile");

    /**
     * The oauth2:server:client_id:...:api_scope: form makes getToken return a code meant for the
     * app's server rather than an access token.
     */
    private static final String AUTH_SCOPE = String.format("oauth2:server:client_id:" +
            "YOUR_CLIENT_ID.apps.googleusercontent.com:api_scope:" +
            TextUtils.join(" ", PROFILE_SCOPES));

    /**
     * Set when a login starts, or an auth error arrives, before the fragment is attached; onAttach
     * consumes it and clears it.
     */
    private boolean pendingLogin = false;
    /**
     * Set by the first 400 result, so each login retries automatically at most once. beginLogin
     * resets it.
     */
    private boolean retriedAuth = false;
    private ApiService apiService;
    private ServiceReceiver receiver;
    /**
     * Last token received. The retry path clears it from Google's cache before asking for a new
     * one.
     */
    private String token;

    /**
     * One shared instance, so repeated show calls reuse the same state and receiver.
     */
    private static GoogleLoginFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiService receives this in sendAuthCode. Its Handler is bound to the thread running
        // onCreate, so onResult is delivered on that thread.
        receiver = new ServiceReceiver(new Handler());
        receiver.setReceiver(this);
        apiService = ApiService.getInstance();
        // Keeps the same object, with its flags and receiver, when the activity is recreated.
        setRetainInstance(true);

    }

    /**
     * Singleton method to get the instance of this fragment.
     */
    public static GoogleLoginFragment getInstance() {
        if (instance == null) {
            instance = new GoogleLoginFragment();
        }
        return instance;
    }

    public static void show(FragmentActivity activity) {
        GoogleLoginFragment fragment = getInstance();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The fragment is added only once under its tag. A later show call just restarts the
        // login.
        if (fm.findFragmentByTag("fragment_login") == null) {
            fm.beginTransaction().add(fragment, "fragment_login").commit();
        }
        fragment.beginLogin();
    }

    private void beginLogin() {
        retriedAuth = false;
        // The commit is asynchronous, so right after show the fragment may not be attached yet. In
        // that case the request waits for onAttach.
        if (getActivity() == null) {
            pendingLogin = true;
        } else {
            requestToken();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (pendingLogin) {
            pendingLogin = false;
            requestToken();
        }
    }

    private void startAccountPicker() {
        // The picker is limited to Google accounts, has no preselected account and does not force
        // the prompt.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[] { GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE }, false, null, null,
                null, null);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // account picker result
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The chosen name is stored, so this and later requestToken calls skip the
                    // picker and go straight to the token fetch.
                    String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);


                    AppPrefs.setGoogleEmail(getActivity(), authAccount);
                    requestToken();
                    break;
                case Activity.RESULT_CANCELED:
                    // Cancelling the picker ends the login with no retry.
                    break;
            }
        } else if (requestCode == 3 || requestCode == 2) { // google services result
            if (resultCode == Activity.RESULT_OK) {
                requestToken();
            }
        }
    }

    /**
     * Called from TokenTask's background thread, so the handling is posted to the UI thread. While
     * the fragment is detached (a rotation, or the screen left), the login is asked for again once
     * it is attached, and the error comes back then.
     */
    public void handleError(final Exception exception) {
        final Activity activity = getActivity();
        if (activity == null) {
            pendingLogin = true;
        } else {
            activity.runOnUiThread(new AuthErrorHandler(this, exception));
        }
    }

    private void requestToken() {
        // The stored email decides the path: with none, the user must pick an account first.
        final String email = AppPrefs.getGoogleEmail(getActivity());
        if (email == null) {
            startAccountPicker();
        } else {
            if (AndroidUtils.isNetworkConnected(getActivity())) {
                // getToken blocks, so it runs on a background thread. Its result arrives in
                // onTokenReceived on the UI thread.
                new TokenTask(getActivity(), email, AUTH_SCOPE).execute();
            } else {
                Toast.makeText(getActivity(), "Please connect to the Internet",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendAuthCode(String authCode) {
        Bundle extras = new Bundle();
        extras.putString("auth_code", authCode);
        extras.putParcelable("receiver", receiver);
        // Task id 16 carries the code and this fragment's receiver. The reply arrives in onResult.
        apiService.startTask(getActivity(), 16, extras);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        final String results = resultData.getString("results");
        if (results != null) {
            Log.i("results", results);
        }
        switch (resultCode) {
            // On result 1 the id at data.user.id is saved. If either object is missing nothing is
            // stored, and a missing id is saved as 0 by optInt.
            case 1: {
                try {
                    JSONObject json = new JSONObject(results);
                    json = json.optJSONObject("data");
                    if (json != null) {
                        json = json.optJSONObject("user");
                        if (json != null) {
                            int uid = json.optInt("id");
                            AppPrefs.setFtbUid(getActivity(), uid);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 400: {
                // Only the first 400 of a login retries. requestAuthToken then sees retriedAuth
                // and clears the old token before fetching again.
                if (!retriedAuth) {
                    retriedAuth = true;
                    requestToken();
                }
                break;
            }
        }
    }

    /**
     * doInBackground calls fetchToken off the main thread, and onPostExecute passes the result to
     * onTokenReceived on the UI thread. The task reads and writes the outer fragment's retriedAuth
     * and token fields.
     */
    public class TokenTask extends AsyncTask<Void, Void, String> {

        String scope;
        String accountName;
        Activity activity;

        TokenTask(Activity activity, String accountName, String scope) {
            this.activity = activity;
            this.scope = scope;
            this.accountName = accountName;
        }

        /**
         * Gets an authentication token from Google and handles any
         * GoogleAuthException that may occur.
         */
        protected String requestAuthToken() throws IOException {

            try {
                // Clears the fragment's rejected token, so getToken issues a fresh one.
                if(retriedAuth && token!=null){
                    GoogleAuthUtil.clearToken(activity, token);
                }
                Log.i("HERE", accountName + " " + scope);
                // The field is assigned only in onTokenReceived, on the UI thread.
                return GoogleAuthUtil.getToken(activity, accountName, scope);
            } catch (UserRecoverableAuthException userAuthEx) {
                // Start the user recoverable action using the intent returned by
                // getIntent()
                handleError(userAuthEx);

            } catch (GoogleAuthException fatalAuthEx) {
                // Other auth failures are only logged. The method then returns null, so no code is
                // sent.
                Log.e("GoogleAuthException", fatalAuthEx.toString());
            }
            return null;

        }

        /**
         * An IOException, such as a network failure, yields null like any other failure.
         */
        protected String fetchToken(Void... params) {
            String token = null;
            try {
                token = requestAuthToken();
            } catch (IOException e) {

            }
            return token;
        }

        protected void onTokenReceived(String token) {

            super.onPostExecute(token);
            // A null result means the fetch failed or a recovery screen is pending, so nothing
            // more is done here.
            if (token != null) {
                // Saved so that a later retry can clear it before asking again.
                GoogleLoginFragment.this.token = token;
                Log.i("TOKEN NOT NULL", "received");
                sendAuthCode(token);

            } else {
                Log.i("TOKEN IS NULL", "NULL");
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onTokenReceived(result);
        }
    }

}
