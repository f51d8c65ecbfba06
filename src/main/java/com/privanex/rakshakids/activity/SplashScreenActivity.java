/*
 * Chooses the first screen at launch from values saved by earlier sessions. onCreate reads the
 * stored email and the "loginStatuss" flag from the default preferences. onResume opens
 * KidsActivity when the flag is set and an email exists, and LogInActivity otherwise. When the
 * flag is unset, it first wipes every default preference. Each branch finishes the splash screen
 * so that Back does not return to it.
 */
package com.privanex.rakshakids.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.privanex.rakshakids.font.MaterialDesignIconsTextView;
import com.privanex.rakshakids.view.kbv.KenBurnsView;

/**
 * Splash Screen Activity
 */
public class SplashScreenActivity extends Activity  {
    private KenBurnsView mKenBurns;
    private TextView welcomeText;
    private MaterialDesignIconsTextView mLogo;
    private SharedPreferences mPrefsManager;
    private String email;
    private boolean loginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        email = mPrefsManager.getString("email", null);
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();

        // The key is spelled "loginStatuss", and whatever writes the flag must use the same
        // spelling; a missing key reads as false.
        loginStatus = mPrefsManager.getBoolean("loginStatuss",false);

    }

    @Override
    protected void onResume() {
        super.onResume();


            if(loginStatus) {
                if (email == null) {
                    startActivity(new Intent(getApplicationContext(), LogInActivity.class));
                    finish();
                } else {

                    startActivity(new Intent(getApplicationContext(), KidsActivity.class));
                    finish();

                }

            }
            else
            {
                // Clears the whole default preferences file, including the email and the
                // notification settings, before sending the user to log in.
                mPrefsManager.edit().clear().apply();
                startActivity(new Intent(getApplicationContext(), LogInActivity.class));
                finish();
            }

    }
}
