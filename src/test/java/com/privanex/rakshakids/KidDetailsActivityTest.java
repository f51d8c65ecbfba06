/*
 * Tests the kid details screen for students 101 (Asha Rao) and 102 (Rohan Rao). Most tests open it
 * as a user would, through KidsActivityTest.openKids and a tap on the named kid's row, then wait
 * for the name field to fill. One test builds it directly, so it can choose when the screen
 * resumes. The checks cover the fields filled from the reply, the bus panel, the stored message
 * badge, and the intent and extras that each tile starts.
 */
package com.privanex.rakshakids;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.privanex.rakshakids.activity.AttendanceActivity;
import com.privanex.rakshakids.activity.BusHistoryActivity;
import com.privanex.rakshakids.activity.DailyTimeTableActivity;
import com.privanex.rakshakids.activity.DiaryActivity;
import com.privanex.rakshakids.activity.KidDetailsActivity;
import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.LeaveLettersActivty;
import com.privanex.rakshakids.activity.LocationHistoryActivity;
import com.privanex.rakshakids.activity.MarksCardActivity;
import com.privanex.rakshakids.activity.MediaEventActivity;
import com.privanex.rakshakids.activity.MessagesActivity;
import com.privanex.rakshakids.activity.NotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.privanex.rakshakids.KidsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a kid's details, opened from the kids list. */
@RunWith(RobolectricTestRunner.class)
public class KidDetailsActivityTest {

    @Before
    public void setUp() {
        // signIn is not called here; the test that builds the screen itself calls it.
        TestApp.server();
    }

    private static KidDetailsActivity openDetails(String name) {
        KidsActivity kids = KidsActivityTest.openKids(TestApp.school(), 2);
        KidsActivityTest.row(kids, name).findViewById(R.id.kidsLinear).performClick();
        // started checks that the row tap launched KidDetailsActivity, then builds it with that
        // same intent.
        KidDetailsActivity activity = KidTile.started(kids, KidDetailsActivity.class).get();
        // The details arrive asynchronously, so a non-empty name marks the reply as shown.
        TestApp.waitFor("the details", () -> text(root(activity), R.id.kid_details_name).length() > 0);
        return activity;
    }

    private static View root(Activity activity) {
        // Searching from the decor view covers the whole window.
        return activity.getWindow().getDecorView();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void showsTheServersReplyAndNoBusPanelForGate() {
        View screen = root(openDetails("Asha Rao"));
        // Today's date in dd-MM-yyyy is the expected prefix of the first notification's time.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        assertEquals("Asha Rao", text(screen, R.id.kid_details_name));
        assertEquals("UKG A", text(screen, R.id.kid_details_class));
        assertEquals("6", text(screen, R.id.kid_details_working_days));
        assertEquals("5", text(screen, R.id.kid_details_total_attendance));
        assertEquals("08:52 AM", text(screen, R.id.kid_details_attendance1));
        assertEquals("Sports day", text(screen, R.id.tv_robotoTextView));
        assertEquals(today + " 09:15", text(screen, R.id.tv_notification_dt1));
        assertEquals("Art supplies", text(screen, R.id.message_ll1_heading));
        assertEquals("Asha did well", text(screen, R.id.message_ll2_heading));
        // The bus panel stays hidden for Asha.
        assertEquals(View.GONE, screen.findViewById(R.id.busStatusOnOff).getVisibility());
    }

    @Test
    public void aReplyThatCameWhileAnotherScreenWasOpenIsAskedForAgain() {
        TestApp.signIn();
        int mark = TestApp.serverLog().length();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KidDetailsActivity.class)
                .putExtra("studentId", "101").putExtra("serverURL", TestApp.school());
        // the reply comes while the screen is not in front, as when another tile was opened at once
        ActivityController<KidDetailsActivity> details = Robolectric.buildActivity(KidDetailsActivity.class, intent).create().start();
        // The trailing space stops a longer id that begins with 101 from matching, and searching
        // from the mark ignores requests from before this test.
        TestApp.waitFor("the request", () -> TestApp.serverLog().indexOf("getstudentdetails?studentId=101 ", mark) >= 0);
        long end = System.currentTimeMillis() + 1000;
        // waitFor is used as a plain one-second pause; its condition only turns true once the
        // clock passes end.
        TestApp.waitFor("the reply handled while paused", () -> System.currentTimeMillis() > end);
        // Only after resume must the name appear, and it must be Asha Rao.
        details.resume();
        TestApp.waitFor("the details", () -> text(root(details.get()), R.id.kid_details_name).length() > 0);
        assertEquals("Asha Rao", text(root(details.get()), R.id.kid_details_name));
    }

    @Test
    public void busPanelShowsForBothWithTodaysBusTimes() {
        KidDetailsActivity activity = openDetails("Rohan Rao");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.busStatusOnOff).getVisibility());
        // today: picked up and left the bus at school; boarded for the drop, not yet off
        assertTrue(checked(activity, R.id.checkboxPickupBusIn));
        assertTrue(checked(activity, R.id.checkboxPickupBusOut));
        assertTrue(checked(activity, R.id.checkboxDropBusIn));
        // The drop leg's out box stays unchecked: boarded, not yet off.
        assertFalse(checked(activity, R.id.checkboxDropBusOut));
    }

    @Test
    public void storedBadgeShowsAndEachTileOpensItsScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Count 3 goes under key typeM102 in file NOTIFICATIONCOUNT102 before the screen opens;
        // commit writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFICATIONCOUNT102", 0).edit().putInt("typeM102", 3).commit();
        KidDetailsActivity activity = openDetails("Rohan Rao");
        View badge = activity.findViewById(R.id.msgNoti);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", text(root(activity), R.id.msgNoti));
        assertEquals(View.GONE, activity.findViewById(R.id.notiNoti).getVisibility());
        // Once the screen has read the stored count, the whole preferences file is empty.
        assertTrue(activity.getSharedPreferences("NOTIFICATIONCOUNT102", 0).getAll().isEmpty());

        // Each row is a tile id, the screen it must start and, optionally, an extra's key and
        // expected value; for example bus_linear_2 must send type "drop".
        Object[][] tiles = {
                {R.id.kid_details_attendance_ll, AttendanceActivity.class}, {R.id.notificationLinearDetails, NotificationsActivity.class},
                {R.id.notification_ll1, NotificationsActivity.class}, {R.id.messageLinearDetails, MessagesActivity.class},
                {R.id.message_ll1, MessagesActivity.class}, {R.id.message_ll2, MessagesActivity.class},
                {R.id.locationHistoryBtn, LocationHistoryActivity.class}, {R.id.bus_linear_1, BusHistoryActivity.class, "type", "pickup"},
                {R.id.bus_linear_2, BusHistoryActivity.class, "type", "drop"}, {R.id.timeTableLinear, DailyTimeTableActivity.class, "classid", "5"},
                {R.id.dairyLinear, DiaryActivity.class}, {R.id.marksCardKidMarks, MarksCardActivity.class},
                {R.id.mediaEventsLinear, MediaEventActivity.class}, {R.id.leave_letter_linear, LeaveLettersActivty.class}};
        for (Object[] tile : tiles) {
            activity.findViewById((Integer) tile[0]).performClick();
            // Each tap's intent is taken off the queue right away, so every check pairs with
            // exactly one tap.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals("102", next.getStringExtra("studentId"));
            assertEquals(TestApp.school(), next.getStringExtra("serverURL"));
            // Only rows with four entries carry an extra to check.
            if (tile.length > 2) {
                assertEquals(tile[3], next.getStringExtra((String) tile[2]));
            }
        }
        assertEquals(View.GONE, badge.getVisibility()); // hidden once its tile was tapped
        activity.findViewById(R.id.time_table_ll2).performClick(); // the exam timetable does nothing
        // The loop emptied the queue, so null means this tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
