/*
 * Checks, under Robolectric, where the launcher screen sends the user. Without a sign-in it goes
 * to LogInActivity, and after TestApp.signIn() has stored the sign-in preferences it goes to
 * KidsActivity. Each test starts the test server, builds the activity and reads the first screen
 * it started.
 */
package com.privanex.rakshakids;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.LogInActivity;
import com.privanex.rakshakids.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher screen sends the user to the login screen or the kids list. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so the server address properties exist before the app reads them;
        // later calls return the URL already set.
        TestApp.server();
    }

    @Test
    public void notSignedInGoesToLoginAndClearsPreferences() {
        // Stores only an email, without loginStatuss, so the null check below shows that the
        // splash screen cleared an existing value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", TestApp.EMAIL).commit();
        SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("email", null));
    }

    @Test
    public void signedInGoesToKids() {
        // Writes loginStatuss true, a schoolId and a serverURL pointing at the test server.
        TestApp.signIn();
        SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KidsActivity.class.getName(), next.getComponent().getClassName());
    }
}
