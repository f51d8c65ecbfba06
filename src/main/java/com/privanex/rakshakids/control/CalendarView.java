/*
 * Draws a month of days as a fixed grid of 42 TextViews, built once in the constructor and
 * refilled by updateCalendar. The month field holds the shown month and is moved by the previous
 * and next buttons. The events set last passed to updateCalendar is kept, so a month change
 * redraws with the same marks. Each refill walks a Calendar through 42 days from the Sunday on or
 * before the 1st, comparing days by dayKey, and stores each cell's midnight Date as its tag for
 * the click handlers.
 */
package com.privanex.rakshakids.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanex.rakshakids.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * A month calendar: a header with previous / next month buttons and the month title, the weekday
 * labels and a 6 x 7 grid of days starting on Sunday. Days that have events and today are marked.
 * A tap or a long press on a day reports that day's Date, at midnight, to the EventHandler. Each
 * day cell's tag is its Date.
 */
public class CalendarView extends LinearLayout {
    private static final int WEEKS = 6;

    /**
     * Receives the day a user tapped or long-pressed.
     */
    public interface EventHandler {
        void onDayLongPress(Date date);

        void onDayClick(Date date);
    }

    private final Calendar month = Calendar.getInstance();
    /**
     * The cell for row week and column day is at week * 7 + day, with Sunday in column 0.
     */
    private final TextView[] cells = new TextView[WEEKS * 7];
    private TextView title;
    /**
     * Null is allowed; updateCalendar then marks no event days.
     */
    private HashSet<Date> events = new HashSet<>();
    private EventHandler eventHandler;
    private int defaultTextColor;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.control_calendar, this, true);
        title = (TextView) findViewById(R.id.calendar_date_display);
        findViewById(R.id.calendar_prev_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year too, so going back from January shows the previous
                // December.
                month.add(Calendar.MONTH, -1);
                updateCalendar(events);
            }
        });
        findViewById(R.id.calendar_next_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                updateCalendar(events);
            }
        });

        LinearLayout header = (LinearLayout) findViewById(R.id.calendar_header);
        // The array is indexed by Calendar's day constants, SUNDAY (1) to SATURDAY (7), which this
        // loop walks.
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView label = (TextView) inflater.inflate(R.layout.control_calendar_day, header, false);
            label.setText(weekdays[day]);
            header.addView(label);
        }

        LinearLayout grid = (LinearLayout) findViewById(R.id.calendar_grid);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHandler != null) {
                    eventHandler.onDayClick((Date) v.getTag());
                }
            }
        };
        OnLongClickListener longClick = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (eventHandler != null) {
                    eventHandler.onDayLongPress((Date) v.getTag());
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        };
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int day = 0; day < 7; day++) {
                TextView cell = (TextView) inflater.inflate(R.layout.control_calendar_day, row, false);
                cell.setOnClickListener(click);
                cell.setOnLongClickListener(longClick);
                row.addView(cell);
                cells[week * 7 + day] = cell;
            }
        }
        // Read before updateCalendar recolours any cell, so it is the layout's own text colour; it
        // is later used for normal days and as the base of the dimmed colour.
        defaultTextColor = cells[0].getCurrentTextColor();
        updateCalendar(events);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Shows the current month with the given days marked; only their year, month and day count.
     * Null entries are skipped. The set is kept for later month changes.
     */
    public void updateCalendar(HashSet<Date> events) {
        this.events = events;
        HashSet<Integer> eventDays = new HashSet<>();
        // c first turns each event into a dayKey and is then reused below as the cursor that walks
        // the grid's days.
        Calendar c = Calendar.getInstance();
        if (events != null) {
            for (Date date : events) {
                if (date != null) {
                    c.setTime(date);
                    eventDays.add(dayKey(c));
                }
            }
        }
        int today = dayKey(Calendar.getInstance());
        // Only MONTH is compared because the 42 days span at most three consecutive months, so the
        // month alone tells whether a cell lies outside the shown month, even across a year end.
        int shownMonth = month.get(Calendar.MONTH);

        c.setTime(month.getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7; if the 1st is a Wednesday (4), this adds 1 - 4 =
        // -3 days. 42 cells cover any month, since a 31-day month starting on a Saturday needs 6 +
        // 31 = 37.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        int marked = ContextCompat.getColor(getContext(), R.color.main_color);
        int markedToday = ContextCompat.getColor(getContext(), R.color.main_color_dark);
        int todayColor = ContextCompat.getColor(getContext(), R.color.accent);
        int white = ContextCompat.getColor(getContext(), R.color.white);
        for (TextView cell : cells) {
            boolean isEvent = eventDays.contains(dayKey(c));
            boolean isToday = dayKey(c) == today;
            // c was cleared to midnight above and only moves by whole days, so each tag is that
            // day's midnight.
            cell.setTag(c.getTime());
            cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            cell.setTypeface(null, isEvent || isToday ? Typeface.BOLD : Typeface.NORMAL);
            // An event mark wins over today's colour; today with an event only gets the darker
            // background.
            if (isEvent) {
                cell.setTextColor(white);
                cell.setBackgroundColor(isToday ? markedToday : marked);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                if (isToday) {
                    cell.setTextColor(todayColor);
                } else if (c.get(Calendar.MONTH) != shownMonth) {
                    // Keeps the RGB and sets alpha to 0x80, so 0xFF333333 becomes 0x80333333,
                    // which is half transparent.
                    cell.setTextColor(0x80000000 | (defaultTextColor & 0xFFFFFF));
                } else {
                    cell.setTextColor(defaultTextColor);
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The month name and year, in the device's default locale.
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
    }

    private static int dayKey(Calendar c) {
        // MONTH is 0-based, so the 5th of March in year Y gives Y * 10000 + 205; a month below 12
        // and a day below 100 keep keys distinct and ordered by date.
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
