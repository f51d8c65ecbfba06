/*
 * Robolectric tests for signing in on the login screen that the splash screen opens when no one is
 * signed in. Before each test the app is granted the account and phone-state permissions and a
 * device account is added; an email with no account on the device is refused before any request.
 * The tests cover a successful sign-in with remember-me, a passcode containing query characters, a
 * wrong passcode, and field errors. Results are checked through started intents, default
 * preferences, dialogs and the server log.
 */
package com.privanex.rakshakids;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.LogInActivity;
import com.privanex.rakshakids.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: signing in on the login screen that the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        TestApp.addAccount();
    }

    private static LogInActivity openLogin() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // With no stored sign-in, the splash screen starts the login screen, which is built from
        // the splash screen's started intent.
        return KidTile.started(splash, LogInActivity.class).get();
    }

    private static void login(LogInActivity activity, String email, String passCode) {
        ((EditText) activity.findViewById(R.id.usernameText)).setText(email);
        ((EditText) activity.findViewById(R.id.passCodeText)).setText(passCode);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void signInStoresTheSchoolsSendsTheTokenAndOpensKids() {
        LogInActivity activity = openLogin();
        ((CheckBox) activity.findViewById(R.id.cb_login_remember)).setChecked(true);
        login(activity, TestApp.EMAIL, TestApp.PASSCODE);
        // The login screen finishes after opening the kids list, so finishing marks a successful
        // sign-in.
        TestApp.waitFor("the kids list", activity::isFinishing);
        Intent next;
        do {
            // Started intents without a component, such as the permission prompt, are skipped. If
            // no intent with a component remained, the loop would fail with a
            // NullPointerException.
            next = shadowOf(activity).getNextStartedActivity(); // skips the permission prompt
        } while (next.getComponent() == null);
        assertEquals(KidsActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("loginStatuss", false));
        assertEquals(TestApp.EMAIL, prefs.getString("email", null));
        assertEquals("Meera Rao", prefs.getString("name", null));
        assertEquals("1", prefs.getString("schoolId", null));
        // Both schools are stored comma-joined, the same format that openKids in the kids tests
        // writes.
        assertEquals(TestApp.school() + "," + TestApp.server() + "school2", prefs.getString("serverURL", null));
        // The token comes from FirebaseInstanceId. The trailing space keeps a longer logged value
        // from matching as a prefix.
        String saveToken = "/school1/rkapi/api/saveToken?email=" + TestApp.EMAIL + "&token=" + FirebaseInstanceId.getInstance().getToken() + " ";
        TestApp.waitFor("saveToken at the server", () -> TestApp.serverLog().contains(saveToken));
        // remember-me fills the form the next time
        LogInActivity again = Robolectric.setupActivity(LogInActivity.class);
        // With remember-me checked, a new login screen starts with the email already filled in.
        assertEquals(TestApp.EMAIL, ((EditText) again.findViewById(R.id.usernameText)).getText().toString());
    }

    @Test
    public void passcodeWithQueryCharactersSignsIn() {
        // Adds a second device account so that this email passes the device check.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("other@example.com", "com.google"));
        LogInActivity activity = openLogin();
        // & and + have special meaning in a URL query; the test expects sign-in to succeed with
        // both in the passcode.
        login(activity, "other@example.com", "dev&2+2");
        TestApp.waitFor("the kids list", activity::isFinishing);
        assertEquals("Nita Shah", PreferenceManager.getDefaultSharedPreferences(activity).getString("name", null));
    }

    @Test
    public void wrongPasscodeShowsTheServersMessage() {
        LogInActivity activity = openLogin();
        // The alert shown before login is recorded so it cannot be mistaken for the reply.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login(activity, TestApp.EMAIL, "9999");
        TestApp.waitFor("the refusal", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is a subclass of AlertDialog, so the loading dialog has to be
            // excluded explicitly.
            return dialog != before && !(dialog instanceof ProgressDialog);
        });
        assertEquals("Invalid email or passcode", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        // A refused sign-in leaves the flag unset or false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("loginStatuss", false));
    }

    @Test
    public void fieldErrorsAndAnEmailNotOnTheDeviceSendNothing() {
        LogInActivity activity = openLogin();
        EditText email = activity.findViewById(R.id.usernameText);
        login(activity, "", TestApp.PASSCODE);
        assertEquals("Please enter email", email.getError().toString());
        login(activity, "parent@", TestApp.PASSCODE);
        assertEquals("Invalid email", email.getError().toString());
        login(activity, "other@example.com", TestApp.PASSCODE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The device-account warning is an AppCompat AlertDialog, not an android.app.AlertDialog,
        // so its message is read from the view with id android.R.id.message.
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog);
        assertEquals("Please register this email with your device, otherwise you can't login!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // every request shows ApiCaller's progress dialog
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Checks every dialog shown during the test, not only the latest one.
            assertFalse("a request was sent", shown instanceof ProgressDialog);
        }
    }
}
