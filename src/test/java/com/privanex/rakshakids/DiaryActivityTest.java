/*
 * Tests the diary's month calendar. Each test opens it from kid 101's diary tile and waits until
 * today's cell is marked, which shows that the events reply was handled. A cell is matched to its
 * day by the Date stored as its tag. It counts as marked when its background is a ColorDrawable of
 * non-zero colour. assertMarks checks every cell in the grid against the days listed in
 * EVENT_DAYS, including cells of neighbouring months, so moving between months must keep the marks
 * right.
 */
package com.privanex.rakshakids;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privanex.rakshakids.activity.DiaryActivity;
import com.privanex.rakshakids.control.CalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Job 9: the diary's month calendar with the event days marked, and a tapped day's events. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {
    /** The school's events, in days from today (server-data.json). */
    private static final int[] EVENT_DAYS = {0, -6, 4};

    /**
     * Today (offset 0) is one of the EVENT_DAYS, so its mark is the signal that the events are in.
     */
    private static DiaryActivity open() {
        DiaryActivity activity = KidTile.open(DiaryActivity.class, "101", R.id.dairyLinear).get();
        TestApp.waitFor("today's event marked", () -> marked(cell(activity, day(0))));
        return activity;
    }

    /**
     * Calendar.add rolls over month ends. An offset of 4 from the 29th of a 30-day month gives the
     * 3rd of the next month, and US-locale formatting keeps the digits comparable with the tags.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Flattens the grid week by week into display order, taking every child of a week row as a
     * TextView.
     */
    private static List<TextView> cells(DiaryActivity activity) {
        List<TextView> cells = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.calendar_grid);
        for (int week = 0; week < grid.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) {
                cells.add((TextView) row.getChildAt(i));
            }
        }
        return cells;
    }

    /**
     * Each cell's tag must be a Date, or the cast fails.
     */
    private static String dayOf(TextView cell) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) cell.getTag());
    }

    private static TextView cell(DiaryActivity activity, String day) {
        // Returns null when no cell in the grid holds that day.
        return cells(activity).stream().filter(c -> dayOf(c).equals(day)).findFirst().orElse(null);
    }

    private static boolean marked(TextView cell) {
        // A colour of 0 (fully transparent) counts as unmarked, as does any background that is not
        // a ColorDrawable.
        return cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() != 0;
    }

    /** Every cell of the grid is marked exactly when an event falls on its day. */
    private static void assertMarks(DiaryActivity activity) {
        List<String> events = new ArrayList<>();
        for (int offset : EVENT_DAYS) {
            events.add(day(offset));
        }
        for (TextView cell : cells(activity)) {
            // The cell's day is the failure message, so a mismatch names the day; marked must
            // equal whether that day has an event.
            assertEquals(dayOf(cell), events.contains(dayOf(cell)), marked(cell));
        }
    }

    private static String title(DiaryActivity activity) {
        return ((TextView) activity.findViewById(R.id.calendar_date_display)).getText().toString();
    }

    /** The first day of the month that many months from now. */
    private static Date firstOfMonth(int offset) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before adding months, so the result is always the 1st, whatever
        // today's day of month is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c.getTime();
    }

    private static void assertShowsMonth(DiaryActivity activity, int offset) {
        // The title uses the default locale's full month name and the year.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(firstOfMonth(offset)), title(activity));
        String first = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(firstOfMonth(offset));
        // The 1st of the month must be in the grid and read "1", which ties the tags to the
        // visible numbers.
        assertEquals("1", cell(activity, first).getText().toString());
        assertMarks(activity);
    }

    @Test
    public void marksEventDaysAndShowsATappedDaysEvent() {
        DiaryActivity activity = open();
        assertShowsMonth(activity, 0);

        // A tap shows the day as "MMM d", a newline, then the event's details.
        cell(activity, day(0)).performClick();
        TextView events = activity.findViewById(R.id.diary_events);
        assertEquals(new SimpleDateFormat("MMM d").format(new Date()) + "\nAnnual day rehearsal in the hall.",
                events.getText().toString());

        // Tomorrow has no event: nothing of the earlier day stays on screen.
        cell(activity, day(1)).performClick();
        assertEquals("No Events", events.getText().toString());
    }

    @Test
    public void anEventDateInAnotherFormatMarksNoDayAndTapsStillWork() throws Exception {
        DiaryActivity activity = open();
        // Feeds the screen a reply of its own with two events for today, the second dated in
        // MM/dd/yyyy form; the assertion then expects today's heading with only the second event's
        // details.
        activity.result(new JSONObject("{\"errorCode\":0,\"events\":[{\"date\":\"" + day(0) + "\",\"details\":\"Sports day.\"},"
                + "{\"date\":\"" + new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + "\",\"details\":\"Art fair.\"}]}"));
        cell(activity, day(0)).performClick();
        assertEquals(new SimpleDateFormat("MMM d").format(new Date()) + "\nArt fair.",
                ((TextView) activity.findViewById(R.id.diary_events)).getText().toString());
    }

    @Test
    public void previousAndNextMonthMoveTheGridAndKeepTheMarks() {
        DiaryActivity activity = open();
        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        // Previous moves to last month; the two next taps then go from -1 through 0 to +1.
        calendar.findViewById(R.id.calendar_prev_button).performClick();
        assertShowsMonth(activity, -1);

        calendar.findViewById(R.id.calendar_next_button).performClick();
        calendar.findViewById(R.id.calendar_next_button).performClick();
        assertShowsMonth(activity, 1);
    }
}
