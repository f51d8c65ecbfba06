/*
 * Robolectric tests for the kids list screen that the splash screen leads to after sign-in, and
 * for the navigation drawer on that screen. openKids is the shared entry point. It stores a
 * comma-separated list of school URLs in default preferences, starts the splash screen, follows it
 * to the kids list and waits until the expected number of rows is laid out. row, text and
 * clickDrawer then read and drive those rows and drawer items. The tests check started intents and
 * their extras, the kids table in the local database, the preferences left after logout, and the
 * number of Volley dispatcher threads.
 */
package com.privanex.rakshakids;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.privanex.rakshakids.activity.KidDetailsActivity;
import com.privanex.rakshakids.activity.KidUpdatesActivity;
import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.LogInActivity;
import com.privanex.rakshakids.activity.NotificationsActivity;
import com.privanex.rakshakids.activity.SettingsActivity;
import com.privanex.rakshakids.activity.SplashScreenActivity;
import com.privanex.rakshakids.helper.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the kids list of every school, and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class KidsActivityTest {

    @Before
    public void setUp() {
        // Runs before every test. Elsewhere its return value serves as a base URL that paths such
        // as school2 are appended to; it is not needed here.
        TestApp.server();
    }

    /** Signs in with these school URLs and opens the kids list from the launcher, as the app does. */
    static KidsActivity openKids(String serverURL, int kids) {
        TestApp.signIn();
        // commit writes synchronously, so the URL list is already stored when the splash screen is
        // created on the next line. Each comma-separated URL counts as one school.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverURL", serverURL).commit();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        KidsActivity activity = KidTile.started(splash, KidsActivity.class).get();
        RecyclerView list = activity.findViewById(R.id.kids_list);
        // The list fills asynchronously, so the wait compares the laid-out children with the
        // expected total across all schools, for example 3 when two schools are given in the first
        // test.
        TestApp.waitFor(kids + " kids", () -> list.getChildCount() == kids);
        return activity;
    }

    /** The row of the kid with this name. */
    static View row(KidsActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.kids_list);
        // Only rows currently attached to the RecyclerView are searched, so a kid scrolled out of
        // view would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.list_item_kid_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the calling test with the missing name rather than returning null.
        throw new AssertionError("no row for " + name);
    }

    static String text(View view, int id) {
        // Casts without checking, so the id must belong to a TextView inside the given view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickDrawer(KidsActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // The position serves as both the child index and the item id. In these tests, 0 opens
        // About, 1 the terms, 2 Settings, and 3 logs out.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
    }

    private static long storedKids() {
        // Counts every row of the kids table through a fresh DBHelper, giving how many kids are
        // cached locally; the logout test expects 0.
        return DatabaseUtils.queryNumEntries(new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), DBHelper.Kids.TABLE_NAME);
    }

    @Test
    public void listsTheKidsOfEverySchoolAndOpensTheirDetails() {
        String school2 = TestApp.server() + "school2";
        // Two schools joined by a comma. The first gives two kids on its own, so the second adds
        // one, making the 3 rows waited for.
        KidsActivity activity = openKids(TestApp.school() + "," + school2, 3);
        View asha = row(activity, "Asha Rao");
        assertEquals("UKG A", text(asha, R.id.list_item_kid_class));
        assertEquals("Green Valley School", text(asha, R.id.list_item_kid_school));
        View kiran = row(activity, "Kiran Rao");
        assertEquals("Hill Top School", text(kiran, R.id.list_item_kid_school));
        assertEquals(3, storedKids());
        kiran.findViewById(R.id.kidsLinear).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(KidDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("studentId"));
        // The details intent carries the URL of the school the kid came from, here the second one,
        // not the whole list.
        assertEquals(school2, details.getStringExtra("serverURL"));
    }

    @Test
    public void loadingTheListAgainStartsNoNewRequestThreads() {
        openKids(TestApp.school(), 2);
        long dispatchers = volleyDispatchers();
        openKids(TestApp.school(), 2);
        // Loading the list a second time must leave the number of dispatcher threads unchanged.
        assertEquals(dispatchers, volleyDispatchers());
    }

    private static long volleyDispatchers() {
        // Volley's NetworkDispatcher is a Thread subclass, so the threads of live request queues
        // appear in the set of all threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void locationIconOpensNotificationsForGateAndBusUpdatesOtherwise() {
        KidsActivity activity = openKids(TestApp.school(), 2);
        row(activity, "Asha Rao").findViewById(R.id.list_item_location).performClick();
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("101", gate.getStringExtra("studentId"));
        assertEquals(TestApp.school(), gate.getStringExtra("serverURL"));
        row(activity, "Rohan Rao").findViewById(R.id.list_item_location).performClick();
        Intent both = shadowOf(activity).getNextStartedActivity();
        assertEquals(KidUpdatesActivity.class.getName(), both.getComponent().getClassName());
        // Unlike the gate case, this id is read as an int extra. getIntExtra falls back to 0 for a
        // String extra, so the assertion also checks the type.
        assertEquals(102, both.getIntExtra("studentId", 0));
    }

    @Test
    public void drawerShowsAboutAndTermsAndOpensSettings() {
        KidsActivity activity = openKids(TestApp.school(), 2);
        clickDrawer(activity, 0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        assertEquals(activity.getString(R.string.about_text), shadowOf(about).getMessage().toString());
        clickDrawer(activity, 1);
        assertEquals(activity.getString(R.string.terms_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDrawer(activity, 2);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheSignInAndTheNextStartGoesToLogin() {
        KidsActivity activity = openKids(TestApp.school(), 2);
        clickDrawer(activity, 3);
        assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout removes the sign-in flag key entirely rather than setting it to false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("loginStatuss"));
        assertEquals(0, storedKids());
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // A fresh launch with no stored sign-in goes to the login screen.
        assertEquals(LogInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
