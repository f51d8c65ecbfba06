/*
 * Fetches one student's attendance from the server, sorts it into lists by month, and shows it in
 * a sticky-header list whose month is picked from the toolbar menu. onCreate reads the studentId
 * and serverURL extras, checks that an email is stored and, when online, posts the request through
 * ApiCaller. The response comes back to result(), which fills paired model and heading lists for
 * all records and for each month, then calls showData("all"). Each menu click passes a month key
 * to showData, which picks the matching pair of lists and rebuilds the adapter chain.
 * cancelNotification separately clears the notifications whose ids are stored in a preferences
 * file for this student.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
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
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.MyStickyListHeadersAttendanceAdapter;
import com.privanex.rakshakids.model.AttendanceHeadingModel;
import com.privanex.rakshakids.model.AttendanceModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Activity to show attendance of selected student
 */
public class AttendanceActivity extends AppCompatActivity implements ApiResponseFetcher,
        Toolbar.OnMenuItemClickListener{

    /**
     * Read from the launching intent; used in the request URL, in the notification preferences
     * file name and key, and passed to the list adapter.
     */
    private String studentId; //holds studentId String
    /**
     * The twelve per-month lists are filled in result() by matching month text in attendanceDate.
     * Each one is appended together with its heading list of the same month, so index i in one
     * matches index i in the other.
     */
    public ArrayList<AttendanceModel> attendanceModelArrayListJan=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListFeb=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListMar=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListApril=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListMay=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListJune=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListJuly=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListAug=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListSept=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListOct=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListNov=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    public ArrayList<AttendanceModel> attendanceModelArrayListDec=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    /**
     * This screen's list, cleared at the start of result(). Only this list is cleared there, so
     * the per-month lists and all heading lists keep growing if result() runs again on the same
     * activity.
     */
    public ArrayList<AttendanceModel> attendanceModelArrayListAll=new ArrayList<>(); //Declare ArrayList of Class AttendanceModel
    /**
     * Built at field initialisation with this activity; only isConnectingToInternet() is called on
     * it, in onCreate.
     */
    private ConnectionDetector connectionDetector=new ConnectionDetector(this); //Object to Detect Connection
    private String updatedDate; //holds timestamp String
    /**
     * Read from the launching intent; it is the base of the request URL and is also handed to the
     * adapter.
     */
    private String serverURL; //holds serverUrl String

    /**
     * Heading lists, appended in the same step as their model lists in result(), so each header
     * lines up by index with its attendance row.
     */
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListAll=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListJan=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListFeb=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListMar=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListApril=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListMay=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListJune=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListJuly=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListAug=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListSept=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListOct=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListNov=new ArrayList<>();
    private ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListDec=new ArrayList<>();
    private ProgressDialog pDialog; //Object of ProgressDialog
    /**
     * Alias for this activity, passed to ApiCaller and used to resolve the Snackbar colour.
     */
    private Context context=this;
    /**
     * Shown when the device is offline or when the selected month has no rows; hidden otherwise by
     * showData.
     */
    private TextView noDataText; //TextView to display "No Data Available" Text
    private Toolbar toolbar; //Object of Toolbar
    /**
     * Anchor view for the Snackbar built in showMessage.
     */
    LinearLayout frame; //Holds Layout for Snackbar

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before every findViewById below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.attendance);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The month menu is inflated on the toolbar itself, so its clicks reach
            // onMenuItemClick rather than onOptionsItemSelected.
            toolbar.inflateMenu(R.menu.attendance_month_menu);
            toolbar.setOnMenuItemClickListener(this);
        }

        frame=(LinearLayout) findViewById(R.id.ll_frame);

        // The bundle is used without a null check, so the launching intent must carry extras with
        // studentId and serverURL, as AttendanceDetailsActivity supplies.
        Bundle bundle=getIntent().getExtras();
        studentId=bundle.getString("studentId"); //Getting Student ID from Previous Activity
        serverURL=bundle.getString("serverURL");

        noDataText=(TextView)findViewById(R.id.noDataText);
        // Starts hidden; the offline branch below or showData shows it again when there is nothing
        // to list.
        if (noDataText.getVisibility()==View.VISIBLE)
        {
            noDataText.setVisibility(View.GONE);
        }

        // Gets data from shared preferences.
        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(AttendanceActivity.this);
        String email=mPrefsManager.getString("email", null); //Getting Email from Shared Preferences
        // finish() only schedules the close, so onCreate returns here and issues no request when
        // no email is stored.
        if (email==null)
        {
            finish();
            return;
        }
        // The request is sent only when connected. ApiCaller is given this activity as its
        // ApiResponseFetcher, and result() is where the response is parsed.
        if (connectionDetector.isConnectingToInternet())
        {
            // With serverURL S and studentId 42 the request goes to
            // S/rkapi/api/getstudentattendance?studentId=42, sent as POST with a null body and the
            // id in the query string.
            String url=serverURL + "/rkapi/api/";
            url+="getstudentattendance?studentId="+studentId;
            Log.i("URL",url);
                ApiCaller<AttendanceActivity> readAll=new ApiCaller<>(this,context);
            readAll.PostDataToServer(Request.Method.POST, url, null, true);
        }
        else
        {if (noDataText.getVisibility()==View.GONE)
        {
            noDataText.setVisibility(View.VISIBLE);
        }
            DialogInfoUtils dialog = new DialogInfoUtils(AttendanceActivity.this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }

        // Runs on both the online and offline paths, but not when the missing-email check returned
        // early.
        cancelNotification();
    }


    /**
     * Reads a string set from the preferences file "ServiceNotificationKid"+studentId under the
     * key studentId+"Kid". It parses each entry as a notification id and cancels that
     * notification. For studentId 7 it reads file ServiceNotificationKid7, key 7Kid; a set
     * {"12","15"} cancels notifications 12 and 15.
     */
    private void cancelNotification() {
        try {
            SharedPreferences sharedPreferences;
            sharedPreferences = getSharedPreferences("ServiceNotificationKid"+studentId, Context.MODE_PRIVATE);
            String notificationKey = studentId+"Kid";

            NotificationManager notificationManager;
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final Set<String> notiIdList = sharedPreferences.getStringSet(notificationKey, null);
            // Iteration runs over a copy in a new list rather than over the set returned by the
            // preferences.
            final ArrayList<String> arrayList = new ArrayList<>();
            if (notiIdList != null) {
                arrayList.addAll(notiIdList);
                Log.d("storesharedPreferences", "" + arrayList);
                // Each id has its own try, so one entry that isn't a number is logged and skipped
                // while the others are still cancelled.
                for (String notificationId : arrayList)
                    try {
                        //Canceling Notification
                        notificationManager.cancel(Integer.parseInt(notificationId));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // clear() wipes every key in this per-student file, not only notificationKey. It
                // runs only when a stored set existed.
                sharedPreferences.edit().clear().apply();
            }

        } catch (Exception e) {
            // Any failure here is only logged, so a preferences or notification error never stops
            // onCreate.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Back","Item Id "+item.getItemId()+"Home Id "+android.R.id.home);
        boolean flag;
        // Covers the action bar home item; the toolbar's own navigation icon is handled by the
        // listener set in onCreate.
        if (item.getItemId() == android.R.id.home) {
            //This is for Back Button in Action Bar
            onBackPressed();
            flag=true;
        } else {
            flag=super.onOptionsItemSelected(item);
        }

        return flag;
    }

    //Method to Show Data in UI
    void  showData(String monthType)
    {
        ArrayList<AttendanceModel> attendanceModelArrayListShow=new ArrayList<>();
        ArrayList<AttendanceHeadingModel> attendanceHeadingModelArrayListShow=new ArrayList<>();
        // The keys match those sent by onMenuItemClick; "apr" selects the fields named April, and
        // "june", "july" and "sept" use those spellings.
        switch (monthType)
        {
            case "all":
                if (toolbar != null) {
                    toolbar.setTitle("Attendance");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListAll;
                attendanceModelArrayListShow=attendanceModelArrayListAll;
                break;
            case "jan":
                if (toolbar != null) {
                    toolbar.setTitle("January");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListJan;
                attendanceModelArrayListShow=attendanceModelArrayListJan;
                break;

            case "feb":
                if (toolbar != null) {
                    toolbar.setTitle("February");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListFeb;
                attendanceModelArrayListShow=attendanceModelArrayListFeb;
                break;

            case "mar":
                if (toolbar != null) {
                    toolbar.setTitle("March");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListMar;
                attendanceModelArrayListShow=attendanceModelArrayListMar;
                break;

            case "apr":
                if (toolbar != null) {
                    toolbar.setTitle("April");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListApril;
                attendanceModelArrayListShow=attendanceModelArrayListApril;
                break;

            case "may":
                if (toolbar != null) {
                    toolbar.setTitle("May");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListMay;
                attendanceModelArrayListShow=attendanceModelArrayListMay;
                break;


            case "june":
                if (toolbar != null) {
                    toolbar.setTitle("June");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListJune;
                attendanceModelArrayListShow=attendanceModelArrayListJune;
                break;


            case "july":
                if (toolbar != null) {
                    toolbar.setTitle("July");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListJuly;
                attendanceModelArrayListShow=attendanceModelArrayListJuly;
                break;


            case "aug":
                if (toolbar != null) {
                    toolbar.setTitle("August");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListAug;
                attendanceModelArrayListShow=attendanceModelArrayListAug;
                break;

            case "sept":
                if (toolbar != null) {
                    toolbar.setTitle("September");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListSept;
                attendanceModelArrayListShow=attendanceModelArrayListSept;
                break;

            case "oct":
                if (toolbar != null) {
                    toolbar.setTitle("October");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListOct;
                attendanceModelArrayListShow=attendanceModelArrayListOct;
                break;

            case "nov":
                if (toolbar != null) {
                    toolbar.setTitle("November");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListNov;
                attendanceModelArrayListShow=attendanceModelArrayListNov;
                break;


            case "dec":
                if (toolbar != null) {
                    toolbar.setTitle("December");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListDec;
                attendanceModelArrayListShow=attendanceModelArrayListDec;
                break;

            // Any other key shows the same lists and title as "all".
            default:
                if (toolbar != null) {
                    toolbar.setTitle("Attendance");
                }
                attendanceHeadingModelArrayListShow=attendanceHeadingModelArrayListAll;
                attendanceModelArrayListShow=attendanceModelArrayListAll;
                break;

        }
        StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

        listView.setFitsSystemWindows(true);

        //Check if attendancemodel list has values
        if (attendanceModelArrayListShow.size()==0)
        {
            noDataText.setVisibility(View.VISIBLE);
        }
        else
        {
            noDataText.setVisibility(View.GONE);
        }

        // Both lists go in together; because result() appends models and headings in pairs, row i
        // and header i refer to the same record.
        MyStickyListHeadersAttendanceAdapter attendanceAdapter=new MyStickyListHeadersAttendanceAdapter(this,attendanceModelArrayListShow, attendanceHeadingModelArrayListShow,studentId,serverURL);
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(attendanceAdapter);
        StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(animationAdapter);
        // The decorator needs this wrapper around the list view before it can animate its items.
        stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
        assert animationAdapter.getViewAnimator() != null;
        // Both animating layers wait 500 ms before the first items fade in.
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);
        assert stickyListHeadersAdapterDecorator.getViewAnimator() != null;
        stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);


        listView.setAdapter(stickyListHeadersAdapterDecorator);
        LinearLayout emptyText=(LinearLayout) findViewById(R.id.empty);
        listView.setEmptyView(emptyText);
        animationAdapter.notifyDataSetChanged();
        attendanceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pDialog!=null)
        {
            pDialog.dismiss();
        }
    }

    @Override
    public void result(JSONObject response) {
        //Checking Response
        try {
            // errorCode is only logged, but reading it is still required: a response without it
            // fails here before any list is filled.
            Log.i("Response",""+response.getString("errorCode"));
            JSONArray array=response.getJSONArray("attendances");

            attendanceModelArrayListAll.clear();

                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject objHeading = array.getJSONObject(pos);

                    Log.i("Attendance","Log Date "+objHeading.getString("logDate"));

                    AttendanceHeadingModel attendanceHeadingModel=new AttendanceHeadingModel();
                    // headingId and count are read as integers; a non-numeric value throws and
                    // ends parsing.
                    attendanceHeadingModel.setHeadingId(objHeading.getInt("headingId"));
                    attendanceHeadingModel.setHeading(objHeading.getString("logDate"));
                    attendanceHeadingModel.setCount(objHeading.getInt("count"));

                    JSONArray attArray=objHeading.getJSONArray("attendance");

                    // Only the first object of each inner attendance array is used. An empty inner
                    // array throws here and stops the loop at that element.
                    JSONObject obj = attArray.getJSONObject(0);
                    AttendanceModel attendanceModel = new AttendanceModel();
                    attendanceModel.setAttendanceId(obj.getInt("attendanceId"));
                    attendanceModel.setInTime(obj.getString("inTime"));
                    attendanceModel.setOutTime(obj.getString("outTime"));
                    attendanceModel.setAttendanceDate(obj.getString("attendanceDate"));
                    attendanceModel.setAttendance(obj.getString("attendance"));
                    // With org.json, a JSON null read through getString comes back as the text
                    // "null", which is the value AttendanceDetailsActivity tests for.
                    attendanceModel.setNotes(obj.getString("notes"));
                    Log.i("notes","notes value "+obj.getString("notes"));

                    attendanceModelArrayListAll.add(attendanceModel);
                        attendanceHeadingModelArrayListAll.add(attendanceHeadingModel);

                        // The month comes from a case-sensitive substring test taken in order from
                        // Jan to Dec, and the first match wins. A date such as "05 Mar" lands in
                        // the March lists. A date holding none of the tokens is kept only in the
                        // all lists.
                        if (obj.getString("attendanceDate").contains("Jan"))
                        {
                            attendanceModelArrayListJan.add(attendanceModel);
                            attendanceHeadingModelArrayListJan.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Feb"))
                        {
                            attendanceModelArrayListFeb.add(attendanceModel);
                            attendanceHeadingModelArrayListFeb.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Mar"))
                        {
                            attendanceModelArrayListMar.add(attendanceModel);
                            attendanceHeadingModelArrayListMar.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Apr"))
                        {
                            attendanceModelArrayListApril.add(attendanceModel);
                            attendanceHeadingModelArrayListApril.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("May"))
                        {
                            attendanceModelArrayListMay.add(attendanceModel);
                            attendanceHeadingModelArrayListMay.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Jun"))
                        {
                            attendanceModelArrayListJune.add(attendanceModel);
                            attendanceHeadingModelArrayListJune.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Jul"))
                        {
                            attendanceModelArrayListJuly.add(attendanceModel);
                            attendanceHeadingModelArrayListJuly.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Aug"))
                        {
                            attendanceModelArrayListAug.add(attendanceModel);
                            attendanceHeadingModelArrayListAug.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Sep"))
                        {
                            attendanceModelArrayListSept.add(attendanceModel);
                            attendanceHeadingModelArrayListSept.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Oct"))
                        {
                            attendanceModelArrayListOct.add(attendanceModel);
                            attendanceHeadingModelArrayListOct.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Nov"))
                        {
                            attendanceModelArrayListNov.add(attendanceModel);
                            attendanceHeadingModelArrayListNov.add(attendanceHeadingModel);
                        }
                        else if (obj.getString("attendanceDate").contains("Dec"))
                        {
                            attendanceModelArrayListDec.add(attendanceModel);
                            attendanceHeadingModelArrayListDec.add(attendanceHeadingModel);
                        }

                }

                    // Reached only when the whole array parsed without error; it resets the title
                    // and shows every record.
                    showData("all");
        }

        catch (JSONException e) {
            // Any parse error ends in this one generic Snackbar message.
            e.printStackTrace();
            showMessage("Something went wrong, Please try again");
        }
    }

    //showing snackbar message
    void showMessage(String message) {

        Snackbar snackbar = Snackbar.make(frame, "" + message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.all:
                showData("all");
                break;
            case R.id.jan:
                showData("jan");

                break;
            case R.id.feb:
                showData("feb");
                break;
            case R.id.mar:
                showData("mar");
                break;
            case R.id.apr:
                showData("apr");
                break;
            case R.id.may:
                showData("may");
                break;
            case R.id.june:
                showData("june");
                break;
            case R.id.july:
                showData("july");
                break;
            case R.id.aug:
                showData("aug");
                break;
            case R.id.sept:
                showData("sept");
                break;
            case R.id.oct:
                showData("oct");
                break;
            case R.id.nov:
                showData("nov");
                break;
            case R.id.dec:
                showData("dec");
                break;
            default:
                showData("all");
        }
        // Returns false for every item, reporting each click as not consumed.
        return false;
    }



}
