/*
 * Robolectric tests that open the attendance screen for student "101" through KidTile and wait
 * until its sticky-header list has an adapter. One test checks the days and first row, the status
 * toast of an absent day, the details screen and the way from it to a fresh list, then returns to
 * the first list; the other walks the month menu through this month, an empty month and All. The
 * expected values rest on the app's test data: six days, the first dated today, the third absent
 * with a note.
 */
package com.privanex.rakshakids;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.privanex.rakshakids.activity.AttendanceActivity;
import com.privanex.rakshakids.activity.AttendanceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the attendance list with its month menu, the status toast and the details screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
    /**
     * Menu item ids indexed by Calendar month, 0 for January to 11 for December, so
     * MONTHS[THIS_MONTH] picks the current month's item.
     */
    private static final int[] MONTHS = {R.id.jan, R.id.feb, R.id.mar, R.id.apr, R.id.may, R.id.june,
            R.id.july, R.id.aug, R.id.sept, R.id.oct, R.id.nov, R.id.dec};
    /** This month, and a month half a year on, which has no records: they span three months at most. */
    private static final int THIS_MONTH = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * In May (4) the empty month is (4 + 6) % 12 = 10, November; the remainder keeps the index
     * within 0 to 11.
     */
    private static final int EMPTY_MONTH = (THIS_MONTH + 6) % 12;

    private static ActivityController<AttendanceActivity> open() {
        ActivityController<AttendanceActivity> controller = KidTile.open(AttendanceActivity.class, "101", R.id.kid_details_attendance_ll);
        // Polls until the list has an adapter, which the tests take as the data having loaded;
        // reading days before that would find no adapter.
        TestApp.waitFor("the attendance", () -> list(controller.get()).getAdapter() != null);
        return controller;
    }

    private static StickyListHeadersListView list(AttendanceActivity activity) {
        return activity.findViewById(R.id.activity_stickylistheaders_listview);
    }

    /** The header (the day) of every row the list holds, in order. */
    private static List<String> days(AttendanceActivity activity) {
        StickyListHeadersAdapter adapter = list(activity).getAdapter();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Headers are built straight from the adapter, one per position, so the days cover
            // every row and not only the rows on screen.
            View header = adapter.getHeaderView(i, null, list(activity));
            days.add(((TextView) header.findViewById(R.id.list_header_media_header)).getText().toString());
        }
        return days;
    }

    private static View row(AttendanceActivity activity, int i) {
        // getChildAt counts visible children, not adapter positions, so callers subtract the first
        // visible position once the list has scrolled.
        return list(activity).getWrappedList().getChildAt(i);
    }

    private static String title(AttendanceActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_back)).getTitle().toString();
    }

    private static void pickMonth(AttendanceActivity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar_back)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void listsDaysOpensADayAndComesBackToTheList() {
        ActivityController<AttendanceActivity> first = open();
        AttendanceActivity activity = first.get();
        List<String> days = days(activity);
        assertEquals(6, days.size());
        // Locale.US keeps the expected day and month names the same whatever the machine's locale
        // is.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(new Date()), days.get(0));
        assertEquals("08:52 AM", ((TextView) row(activity, 0).findViewById(R.id.attendance_in_time)).getText().toString());
        // Row 0 keeps its status marker hidden, unlike the absent day below.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.attendance_status).getVisibility());

        // Two days ago: absent, with a note, so the status marker shows and tells how it was marked.
        View absent = row(activity, 2);
        absent.findViewById(R.id.attendance_status).performClick();
        assertEquals("Attendance is done manually by teacher", ShadowToast.getTextOfLatestToast());
        absent.findViewById(R.id.attendance_show_details).performClick();
        // The first screen is paused and stopped by hand, as the system would do when another
        // activity covers it, and is brought back at the end.
        first.pause().stop();
        AttendanceDetailsActivity details = KidTile.started(activity, AttendanceDetailsActivity.class).get();
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(twoDaysAgo.getTime()), text(details, R.id.kid_in_date));
        assertEquals("Absent", text(details, R.id.kid_attendance));
        assertEquals("Fever, informed by parent", text(details, R.id.kid_attendance_notes));
        assertEquals(View.VISIBLE, details.findViewById(R.id.kid_attendance_status).getVisibility());

        // Opening the full list from the details screen finishes it and starts a second
        // AttendanceActivity, whose days must match the first list's.
        details.findViewById(R.id.attendance_all).performClick();
        ActivityController<AttendanceActivity> second = KidTile.started(details, AttendanceActivity.class);
        assertTrue(details.isFinishing());
        TestApp.waitFor("the attendance again", () -> list(second.get()).getAdapter() != null);
        assertEquals(days, days(second.get()));

        // An empty month on the second list, then back to the first, whose rows still show its days.
        pickMonth(second.get(), MONTHS[EMPTY_MONTH]);
        second.get().onBackPressed();
        second.pause().stop().destroy();
        // restart then resume brings the first screen back to the foreground after the second is
        // destroyed.
        first.restart().resume();
        // Scrolls to the sixth row and lets the main looper run for 100 ms so the list lays out
        // the rows it now shows.
        list(activity).setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Turns adapter position 5 into a child index: if the first visible position is 3, the row
        // is child 2.
        View last = row(activity, 5 - list(activity).getFirstVisiblePosition());
        assertEquals("08:55 AM", ((TextView) last.findViewById(R.id.attendance_in_time)).getText().toString());
    }

    @Test
    public void monthMenuShowsThatMonthOnlyAndAnEmptyMonthShowsNoData() {
        AttendanceActivity activity = open().get();
        List<String> all = days(activity);
        // The spaces around the short month name make it match only the month part of an "EEE, dd
        // MMM yyyy" header.
        String abbreviation = " " + new DateFormatSymbols(Locale.US).getShortMonths()[THIS_MONTH] + " ";

        pickMonth(activity, MONTHS[THIS_MONTH]);
        // The toolbar title becomes the full month name.
        assertEquals(new DateFormatSymbols(Locale.US).getMonths()[THIS_MONTH], title(activity));
        List<String> thisMonth = all.stream().filter(d -> d.contains(abbreviation)).collect(Collectors.toList());
        // Without at least one row this month, the equality below would pass on two empty lists
        // and prove nothing.
        assertFalse(thisMonth.isEmpty());
        assertEquals(thisMonth, days(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());

        pickMonth(activity, MONTHS[EMPTY_MONTH]);
        assertEquals(new DateFormatSymbols(Locale.US).getMonths()[EMPTY_MONTH], title(activity));
        // The month half a year away has no records, so the list is empty and the no-data text
        // shows.
        assertEquals(0, days(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataText).getVisibility());

        // All brings back the unfiltered list and the default title.
        pickMonth(activity, R.id.all);
        assertEquals("Attendance", title(activity));
        assertEquals(all, days(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());
    }

    /**
     * Reads the text of a view on the details screen by its id.
     */
    private static String text(AttendanceDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
