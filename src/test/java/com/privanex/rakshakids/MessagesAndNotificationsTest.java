/*
 * Checks a kid's messages, split into general and personal tabs, the notifications list and their
 * empty and failing cases, all after sign-in against TestApp's server. Screens are reached from
 * KidTile.details tiles, a kids-list location icon or an intent carrying studentId and serverURL.
 * The shared snackbar helper, which MediaEventsAndGalleryTest also uses, waits for the snackbar's
 * text view and returns its text. One test posts real notifications and stores their ids in a
 * student's preferences file, then checks that opening notifications cancels only those ids and
 * clears the file.
 */
package com.privanex.rakshakids;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privanex.rakshakids.activity.KidDetailsActivity;
import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.activity.MessagesActivity;
import com.privanex.rakshakids.activity.NotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import static com.privanex.rakshakids.KidsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: a kid's messages in two tabs and the notifications list, and their empty cases. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndNotificationsTest {

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.signIn();
    }

    /**
     * Waits for a snackbar's text view to appear anywhere in the activity's hierarchy, then
     * returns its text.
     */
    static String snackbar(Activity activity) {
        TestApp.waitFor("a snackbar", () -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void messagesSplitIntoGeneralAndPersonalTabs() {
        KidDetailsActivity kid = KidTile.details("101", TestApp.school());
        kid.findViewById(R.id.messageLinearDetails).performClick();
        MessagesActivity messages = KidTile.started(kid, MessagesActivity.class).get();
        RecyclerView general = messages.findViewById(R.id.rv_messagelist);
        RecyclerView personal = messages.findViewById(R.id.rv_messagelist_personal);
        // Both lists live in pager pages that may not be inflated yet, so the null checks sit
        // inside the wait.
        TestApp.waitFor("both tabs", () -> general != null && personal != null
                && general.getChildCount() == 2 && personal.getChildCount() == 1);

        View first = general.getChildAt(0);
        assertEquals("Art supplies", text(first, R.id.list_item_message_heading));
        assertEquals("Please send crayons and a drawing book.", text(first, R.id.list_item_message_content));
        // The message date is expected to be today's, formatted day first, while the time is a
        // fixed 12:10.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(first, R.id.list_item_message_date));
        assertEquals("12:10", text(first, R.id.list_item_message_time));
        assertEquals("Uniform", text(general.getChildAt(1), R.id.list_item_message_heading));
        assertEquals("Asha did well", text(personal.getChildAt(0), R.id.list_item_message_heading));
        // The no-data texts stay hidden when both tabs have rows.
        assertEquals(View.GONE, messages.findViewById(R.id.noDataText).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.noDataTextPersonal).getVisibility());
    }

    @Test
    public void aFailedRequestShowsNoMessagesLoadedEarlier() {
        KidDetailsActivity kid = KidTile.details("101", TestApp.school());
        kid.findViewById(R.id.messageLinearDetails).performClick();
        MessagesActivity first = KidTile.started(kid, MessagesActivity.class).get();
        // Waiting for the first screen's adapter ensures the first kid's messages were loaded
        // before the failing request is made.
        TestApp.waitFor("the first kid's messages", () -> ((ViewPager) first.findViewById(R.id.viewpager)).getAdapter() != null);
        // another kid's messages, from a school server that does not answer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("studentId", "201").putExtra("serverURL", TestApp.server() + "closed");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        assertEquals("No Message Found", snackbar(messages));
        // The failed screen's pager has no adapter, so nothing from the earlier load is shown
        // there.
        assertNull(((ViewPager) messages.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void withNoStoredEmailMessagesCloseAndAskNothing() {
        // commit writes synchronously, so the email is already gone when the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("email").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("studentId", "101").putExtra("serverURL", TestApp.school());
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        // With no stored email the screen finishes at once and shows no dialog.
        assertTrue(messages.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void gateKidsLocationIconListsItsNotifications() {
        KidsActivity kids = Robolectric.setupActivity(KidsActivity.class);
        RecyclerView list = kids.findViewById(R.id.kids_list);
        TestApp.waitFor("the kids", () -> list.getChildCount() == 2);
        // The two kids' order is not fixed, so Asha's row is picked by its name.
        View asha = text(list.getChildAt(0), R.id.list_item_kid_name).equals("Asha Rao") ? list.getChildAt(0) : list.getChildAt(1);
        asha.findViewById(R.id.list_item_location).performClick();

        NotificationsActivity notifications = KidTile.started(kids, NotificationsActivity.class).get();
        ListView rows = notifications.findViewById(R.id.list_view_notifications);
        // The list is expected to hold three rows, with Sports day first and Holiday third.
        TestApp.waitFor("the notifications", () -> rows.getChildCount() == 3);
        assertEquals("Sports day", text(rows.getChildAt(0), R.id.list_item_notification_heading));
        assertEquals("Sports day is on Friday. Send the kids in white.", text(rows.getChildAt(0), R.id.list_item_notification_content));
        assertEquals("09:15", text(rows.getChildAt(0), R.id.list_item_notification_time));
        assertEquals("Holiday", text(rows.getChildAt(2), R.id.list_item_notification_heading));
        assertEquals(View.GONE, notifications.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void openingNotificationsCancelsTheStudentsStoredIds() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three notifications are posted, so the test can tell cancelled ids from one left alone.
        for (int id : new int[]{5, 7, 9}) {
            manager.notify(id, new Notification());
        }
        ShadowNotificationManager shown = shadowOf(manager);
        // Student 101's preferences file stores the ids 5 and 7 plus "x", which is not a number;
        // opening the screen is still expected to work.
        app.getSharedPreferences("ServiceNotificationNotification101", Context.MODE_PRIVATE).edit()
                .putStringSet("101Notification", new HashSet<>(Arrays.asList("5", "x", "7"))).commit();

        KidDetailsActivity kid = KidTile.details("101", TestApp.school());
        kid.findViewById(R.id.notificationLinearDetails).performClick();
        KidTile.started(kid, NotificationsActivity.class).get();

        // Ids 5 and 7 are cancelled, id 9 is untouched and the stored set is emptied.
        assertNull(shown.getNotification(5));
        assertNull(shown.getNotification(7));
        assertNotNull("another id stays", shown.getNotification(9));
        assertTrue(app.getSharedPreferences("ServiceNotificationNotification101", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void kidWithNoRecordsGetsEmptyMessages() {
        // Student 201 on school2 has no records, so both screens report emptiness in a snackbar.
        KidDetailsActivity kid = KidTile.details("201", TestApp.server() + "school2");
        kid.findViewById(R.id.messageLinearDetails).performClick();
        assertEquals("No Message Found", snackbar(KidTile.started(kid, MessagesActivity.class).get()));
        kid.findViewById(R.id.notificationLinearDetails).performClick();
        NotificationsActivity notifications = KidTile.started(kid, NotificationsActivity.class).get();
        assertEquals("Notification Empty", snackbar(notifications));
        // No notification rows are laid out.
        assertEquals(0, ((ListView) notifications.findViewById(R.id.list_view_notifications)).getChildCount());
    }
}
