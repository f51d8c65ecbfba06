/*
 * Shows diary events on a calendar. onCreate posts one request with the schoolId from preferences
 * and the studentId from the intent. result turns the response's "events" array into EventModel
 * entries plus a set of their dates, and calls showData if any dates came back. showData gives the
 * date set to CalendarView and installs a click handler. That handler looks up the tapped day with
 * getEventDetails and writes the event, or "No Events", into the text view. mEventModelArrayList
 * and eventDates are the state shared between result, the calendar and the click handler.
 */
package com.privanex.rakshakids.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.control.CalendarView;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.EventModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryActivity extends AppCompatActivity implements ApiResponseFetcher {

    private ConnectionDetector connectionDetector = new ConnectionDetector(this);
    private ProgressDialog pDialog;
    private RobotoTextView eventsTV;
    LinearLayout frame;
    /**
     * Filled only by result, in response order; each event's array index is passed as the model's
     * first argument.
     */
    private ArrayList<EventModel> mEventModelArrayList = new ArrayList<>();
    /**
     * Dates given to CalendarView. As a set, two events on the same day give one entry, and any
     * failed parses add a single null.
     */
    private HashSet<Date> eventDates = new HashSet<>();
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.diary);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        frame = (LinearLayout) findViewById(R.id.ll_frame);
        Bundle bundle = getIntent().getExtras();

        String studentId = bundle.getString("studentId");

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        String email = mPrefsManager.getString("email", null);
        // A missing schoolId falls back to an empty string, giving "schoolId=&studentId=..." in
        // the URL.
        String schoolId = mPrefsManager.getString("schoolId", "");

        String serverURL = bundle.getString("serverURL");
        // finish() only takes effect after onCreate returns, so onCreate returns here, before the
        // request.
        if (email == null) {
            finish();
            return;
        }

        eventsTV = (RobotoTextView) findViewById(R.id.diary_events);
        if (connectionDetector.isConnectingToInternet()) {
            String url = serverURL + "/rkapi/api/";
            // With serverURL "S", schoolId "3" and studentId "12" this yields
            // "S/rkapi/api/getdiary?schoolId=3&studentId=12".
            url = url + "getdiary?schoolId=" + schoolId + "&studentId=" + studentId;
            Log.i("URL" ,url);
            new ApiCaller<>(this, context).PostDataToServer(Request.Method.POST, url, null, true);

        } else {
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    EventModel getEventDetails(String dt) {

        EventModel eventModel = null;

        Log.i("", "Inside Event " + dt);

        // Dates are compared as MM/dd/yyyy strings, so only the day counts and the time of day is
        // ignored. The loop does not stop at a match, so with several events on one day the last
        // one in the list is returned; null means no event that day.
        for (EventModel em : mEventModelArrayList) {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            // An event whose date failed to parse holds null; it matches no day.
            if (em.getEventDate() != null && dt.equals(df.format(em.getEventDate()))) {
                eventModel = em;
            }
        }
        return eventModel;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Back", "Item Id " + item.getItemId() + "Home Id " + android.R.id.home);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showData() {
        final CalendarView cv = ((CalendarView) findViewById(R.id.calendar_view));
        // eventDates must already be filled here, which result does before it calls showData.
        cv.updateCalendar(eventDates);
        // assign event handler
        cv.setEventHandler(new CalendarView.EventHandler() {
            @Override
            public void onDayLongPress(Date date) {

            }

            @Override
            public void onDayClick(Date date) {
                // Uses the same pattern as getEventDetails, so the tapped day is formatted exactly
                // like the stored dates.
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                EventModel ev = getEventDetails(df.format(date));
                Log.i("Date ", "Date " + date);
                if (ev != null) {
                    Log.i("Date ", "Event Date " + ev.getEventDate());
                    DateFormat df1 = new SimpleDateFormat("MMM d");
                    // Shows the tapped day as a short month name and day number, with the event's
                    // name on the next line.
                    eventsTV.setText(df1.format(date) + "\n" + ev.getEventName());
                } else {
                    eventsTV.setText("No Events");
                }
            }
        });

    }

    @Override
    public void result(JSONObject response) {
        try {
            String value = response.getString("errorCode");
            Log.i("Response", value);
            JSONArray events = response.getJSONArray("events");
            // Clearing first makes a repeated response replace the old events rather than add to
            // them.
            mEventModelArrayList.clear();
            eventDates.clear();
            for (int i = 0; i < events.length(); i++) {
                JSONObject p = events.getJSONObject(i);
                String startDateString = p.getString("date");
                DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                Date startDate = null;
                try {
                    // An unparsable date leaves startDate null; the event is still stored, and
                    // null goes into eventDates.
                    startDate = df.parse(startDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A missing "date" or "details" key throws JSONException and ends the loop. Events
                // already added stay in the lists, but showData is not called and the error
                // Snackbar appears.
                EventModel eventModel = new EventModel(i, startDate, p.getString("details"));
                mEventModelArrayList.add(eventModel);
                eventDates.add(startDate);
            }
            // This counts distinct dates including null, so a response whose dates all fail to
            // parse still reaches showData. An empty "events" array gives "No Event Found".
            if (eventDates.size() > 0) {
                showData();
            } else {
                showMessage("No Event Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("Something went wrong, Please try again");
        }
    }

    /**
     * Shows the same styled Snackbar as DailyTimeTableActivity, anchored on ll_frame.
     */
    void showMessage(String s) {
        Snackbar snackbar = Snackbar
                .make(frame, "" + s, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }
}
