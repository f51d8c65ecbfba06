/*
 * Firebase instance ID service that, when the token is refreshed, fetches the new token and saves
 * it under TOKEN in the default preferences along with a SENT_TOKEN_TO_SERVER flag. updateToken
 * reads the server list and email from the same preferences. It posts the current token to the
 * first server's saveToken endpoint through ApiCaller, and result logs the parsed reply.
 */
package com.privanex.rakshakids.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.privanex.rakshakids.activity.LogInActivity;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService implements ApiResponseFetcher {

    private static final String TAG = "MyFirebaseIIDService";
    private String email;
    private List<String> urls;
    private SharedPreferences sharedPreferences;

    @Override
    public void onTokenRefresh() {

        // getToken can return null before a token exists; storing null with putString removes any
        // saved TOKEN.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        subscribeTopics(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);
    }

    private void subscribeTopics(String refreshedToken) {
    }

    private void sendRegistrationToServer(String token) {
        try {
            // Stores the token locally and marks it as sent
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.edit().putString("TOKEN", token).apply();
            // Each edit is applied separately and asynchronously; the flag is set here without any
            // request to a server.
            sharedPreferences.edit().putBoolean(QuickStartPreferences.SENT_TOKEN_TO_SERVER, true).apply();

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickStartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

    }

    /**
     * Nothing calls this method.
     */
    private void updateToken() {

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        String serverURL = mPrefsManager.getString("serverURL", "");
        email = mPrefsManager.getString("email", "");

        Log.i(TAG, "Response params: " + serverURL + ".." + email);

        if (serverURL.equals("")) {
            // An empty server URL wipes every value in the default preferences, including the
            // stored token.
            mPrefsManager.edit().clear().apply();
            Intent i1 = new Intent(getApplicationContext(), LogInActivity.class);
            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            urls = Arrays.asList(serverURL.split(","));
        }

        if (urls != null) {
            String token = FirebaseInstanceId.getInstance().getToken();

            // Only the first comma-separated server is used.
            String url = urls.get(0) + "/rkapi/api/";
            // email and token go unencoded into the query, and the params map is null, so the POST
            // carries no body.
            url = url + "saveToken?email="+ email + "&token="+token;

            ApiCaller<ApiResponseFetcher> mCaller = new ApiCaller<>(this, getApplicationContext());
            // progressBar is false, so the dialog built with the application context is never
            // shown.
            mCaller.PostDataToServer(Request.Method.POST, url, null, false);
        }
    }

    @Override
    public void result(JSONObject object) {
        Log.i(TAG, "Response result: " + object);
    }
}
