/*
 * Checks the settings screen: the profile shown after opening it from the kids list's drawer, a
 * left-edge swipe that closes it, two checkboxes stored in default preferences, and a picked photo
 * kept as a file. drag builds a one-finger horizontal gesture from raw MotionEvents. The photo
 * test grants storage access, catches the pick intent and feeds a content stream registered on the
 * shadow resolver back as the result. A fresh activity is then built to confirm the stored values
 * are read again.
 */
package com.privanex.rakshakids;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static com.privanex.rakshakids.KidsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the settings screen, opened from the kids list's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // Only the server is started here; tests that need a signed-in user call TestApp.signIn
        // themselves.
        TestApp.server();
    }

    /**
     * Sends DOWN at fromX, three MOVEs at fromX + 20, the midpoint and toX 10 ms apart, then UP at
     * 400 ms, all at y = 200. For example, from 5 to 700 the points are 5, 25, 352.5 and 700.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {fromX, fromX + 20, (fromX + toX) / 2, toX};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void showsTheProfileAndSwipesBackFromTheLeftEdge() {
        KidsActivity kids = KidsActivityTest.openKids(TestApp.school(), 2);
        KidsActivityTest.clickDrawer(kids, 2);
        SettingsActivity activity = KidTile.started(kids, SettingsActivity.class).get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Meera Rao", text(screen, R.id.profile_name));
        assertEquals(TestApp.EMAIL, text(screen, R.id.profile_email));
        View content = activity.findViewById(android.R.id.content);
        // A leftward drag from 70% of the width to x = 5 leaves the screen open.
        drag(content, screen.getWidth() * 0.7f, 5);
        assertFalse(activity.isFinishing());
        // A rightward drag starting at the left edge closes the screen.
        drag(content, 5, screen.getWidth() * 0.7f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void togglesAreStoredAndShownAgain() {
        TestApp.signIn();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox notification = activity.findViewById(R.id.notification);
        // Notifications start checked by default.
        assertTrue(notification.isChecked());
        notification.performClick();
        activity.findViewById(R.id.audio_notification).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each click writes the unchecked state to default preferences straight away.
        assertFalse(prefs.getBoolean("isNotification", true));
        assertFalse(prefs.getBoolean("isAudioNotification", true));
        // A new activity reads the stored values back into its checkboxes.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.notification)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.audio_notification)).isChecked());
        ((CheckBox) again.findViewById(R.id.audio_notification)).performClick();
        // Clicking again writes true, so the change works both ways.
        assertTrue(prefs.getBoolean("isAudioNotification", false));
    }

    @Test
    public void pickedPhotoIsKeptAndShownAgain() throws IOException {
        TestApp.signIn();
        // With storage access granted, the photo click starts the pick intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.profilePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver answers the content URI with the bytes of a file on disk.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new FileInputStream("stubs/placeholder.png"));
        // receiveResult hands the pick result to the activity as the system would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        String kept = PreferenceManager.getDefaultSharedPreferences(activity).getString("profilePic", "");
        // The stored path points to a non-empty file.
        assertTrue(new File(kept).length() > 0);
        ImageView picture = Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.profilePic);
        // the 64 px stand-in photo is stored at 1/8 and replaces the 48 px profile_pic placeholder
        TestApp.waitFor("the kept photo", () -> picture.getDrawable().getIntrinsicWidth() == 8);
    }
}
