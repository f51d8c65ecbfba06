/*
 * Shows today's drop trip for one student. Once the view is made, GetKidUpdates fetches the record
 * behind a blocking dialog if a connection is found. Its onPostExecute calls getData, which puts
 * the first kid in the header, gives the list an adapter over the timeline rows and calls
 * showData. showData starts a Timer whose ticks call updateBackground every 30 seconds. Both
 * fetches parse the same JSON into the shared kidModelArrayList and locationModelArrayList.
 * updateBackground refills those lists, notifies the adapter and rebinds the header, and onDestroy
 * stops the timer.
 */
package com.privanex.rakshakids.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.KidUpdatesAdapter;
import com.privanex.rakshakids.handler.ServiceHandler;
import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.model.LocationModel;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.CommonUtilities;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;
import com.privanex.rakshakids.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one tab of a student's updates; its arguments carry a student id and a page
 * position, and only the id is read back.
 */
public class TabDropFragment extends Fragment implements View.OnClickListener {
    // Store instance variables
    private static final String ARG_POSITION = "position";

    /**
     * Set in GetKidUpdates.onPreExecute, so it stays null until the first fetch starts.
     */
    private ProgressDialog pDialog;
    /**
     * Last parsed arrays; every fetch overwrites them, and once parsing ends locations holds only
     * the last kid's array.
     */
    private JSONArray kids = null;
    private JSONArray locations = null;
    private SharedPreferences mPrefsManager;
    private String studentId;
    /**
     * One KidModel per entry of the response's kids array, in response order; only index 0 reaches
     * the header.
     */
    private ArrayList<KidModel> kidModelArrayList = new ArrayList<>();
    /**
     * Timeline rows for all kids, rebuilt by both fetches; getData hands this list to the adapter.
     */
    private ArrayList<LocationModel> locationModelArrayList = new ArrayList<>();
    /**
     * Made in showData, so it stays null until the first fetch has finished.
     */
    private Timer timer;
    private ImageView phone;
    private LinearLayout noDataLayout;//Create a instance for no data layout
    private View divider;
    private TextView classLbl, schoolLbl, attenderLbl;
    private TextView attender;
    private TextView kidSchool;
    private TextView kidClass;
    private TextView kidName;
    private ImageView kidPhoto;
    private ListView listView;
    private KidUpdatesAdapter mKidsUpdateAdapter;
    private ConnectionDetector connectionDetector;
    /**
     * Bundle key for the student id that newInstance stores and onCreate reads back; the id goes
     * straight into the request URL.
     */
    private static final String STUDENT_ID = "studentId";

    // newInstance constructor for creating fragment with arguments
    public static TabDropFragment newInstance( String studentId,int page) {

        // Arguments go in a Bundle rather than a constructor so they come back when the system
        // re-creates the fragment; onCreate reads them from there.
        TabDropFragment fragment = new TabDropFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, page);
        args.putString(STUDENT_ID, studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null for a fragment built without newInstance, and this line
        // would then throw.
        studentId = getArguments().getString(STUDENT_ID);

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_updates_kid_list_view, container, false);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
        divider = rootView.findViewById(R.id.divider);
        classLbl = (TextView) rootView.findViewById(R.id.class_lbl);
        schoolLbl = (TextView) rootView.findViewById(R.id.school_lbl);
        attenderLbl = (TextView) rootView.findViewById(R.id.attender_lbl);

        // The header starts hidden; getData shows the labels, call button and divider once a kid
        // is found, or shows the no-data panel otherwise.
        noDataLayout.setVisibility(View.GONE);
        divider.setVisibility(View.INVISIBLE);
        classLbl.setVisibility(View.INVISIBLE);
        schoolLbl.setVisibility(View.INVISIBLE);
        attenderLbl.setVisibility(View.INVISIBLE);

        kidPhoto = (ImageView) rootView.findViewById(R.id.list_item_kid_photo);
        kidName = (TextView) rootView.findViewById(R.id.list_item_kid_name);
        kidClass = (TextView) rootView.findViewById(R.id.list_item_kid_class);
        kidSchool = (TextView) rootView.findViewById(R.id.list_item_kid_school);
        attender = (TextView) rootView.findViewById(R.id.list_item_attender);
        phone = (ImageView) rootView.findViewById(R.id.list_item_phone);

        // An invisible view takes no clicks, so the call button stays unusable until getData has
        // set a number as its tag.
        phone.setVisibility(View.INVISIBLE);

        listView = (ListView)rootView.findViewById(R.id.activity_updates_locations_listview);
        // With clipToPadding off, rows scroll under the 12dp padding instead of being cut at its
        // edge.
        listView.setClipToPadding(false);
        listView.setDivider(null);

        Resources r = getResources();
        // Sizes are given in dp and turned into pixels for this screen; 8dp gives 8 px at density
        // 1.0 and 24 px at 3.0, with the cast dropping any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, r.getDisplayMetrics());
        listView.setDividerHeight(px);
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, r.getDisplayMetrics());
        listView.setPadding(px, px, px, px);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // The connection is checked only here. With no connection only the dialog appears, nothing
        // is fetched and the refresh timer never starts, because showData is reached only through
        // the first fetch's result.
        connectionDetector = new ConnectionDetector(getActivity());

        if (connectionDetector.isConnectingToInternet()) {
            new GetKidUpdates().execute();
        } else {
            DialogInfoUtils dialog = new DialogInfoUtils(getActivity(), "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }

        // The number comes from the button's tag, which holds the first kid's phone;
        // String.valueOf would give the text null for an unset tag.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = String.valueOf(v.getTag());
                CommonUtilities.callPhone(phone, getActivity());
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after the first fetch completes, so it may still be null here.
        // Cancelling it stops the 30-second refresh so no further tasks post to the list.
        if(timer != null) {
            timer.cancel();
        }
        // A first fetch still running would leave its dialog on the closed screen.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each handled id only shows a toast; any other id does nothing.
        switch (v.getId()) {
            case R.id.fragment_tab_media_favorite:
                Toast.makeText(getActivity(), "Favorite media", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.fragment_tab_media_like:
                Toast.makeText(getActivity(), "Like media", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.fragment_tab_media_share:
                Toast.makeText(getActivity(), "Share media", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    /**
     * Starts the periodic refresh. Only getData calls it, after each first fetch, so this is the
     * one place the timer is made.
     */
    void showData() {

        // A first fetch that runs again (its view made anew) must not leave the old timer polling.
        if(timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot take new tasks, so a fresh one is made each time.
        timer = new Timer();

        // Refresh the updates every 30 seconds while connected
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. The connectivity check and the
                // AsyncTask start are posted to the UI thread, because AsyncTask.execute must be
                // called from there; they go through the list view, which, unlike getActivity(),
                // is never null once the fragment is gone.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(connectionDetector.isConnectingToInternet()) {
                            updateBackground();
                        }
                    }
                });
            }
        };

        // The first tick comes after 100 ms, so a refresh follows the first fetch almost at once.
        // Later ticks come every 30000 ms from the planned start, and late ticks are run close
        // together to catch up. Each tick only posts to the UI thread, so a slow request does not
        // hold up the timer.
        timer.scheduleAtFixedRate(timerTask, 100, 30000);
    }

    /**
     * Binds the parsed result to the view on the UI thread and then (re)starts the timer. With
     * several kids, only the first reaches the header while the list holds rows for all of them.
     */
    void getData() {
        if(kidModelArrayList.size() > 0) {
            KidModel km = kidModelArrayList.get(0);
            // The photo URL was built during parsing from SERVER_IMAGE_URL plus the response's
            // photo name.
            ImageUtil.displayImage(kidPhoto, km.getPhoto(), null,getActivity());
            kidName.setText(km.getName());
            kidClass.setText(km.getStudentClass());
            kidSchool.setText(km.getStudentSchool());
            attender.setText(km.getStaffName());
            // The phone number is kept as the tag for the click listener set in onCreateView.
            phone.setTag(km.getPhone());

            classLbl.setVisibility(View.VISIBLE);
            schoolLbl.setVisibility(View.VISIBLE);
            attenderLbl.setVisibility(View.VISIBLE);
            phone.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        else{
            classLbl.setVisibility(View.INVISIBLE);
            schoolLbl.setVisibility(View.INVISIBLE);
            attenderLbl.setVisibility(View.INVISIBLE);
            phone.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // Each call makes a new adapter; updateBackground keeps it and only calls
        // notifyDataSetChanged.
        mKidsUpdateAdapter = new KidUpdatesAdapter(getActivity(), locationModelArrayList);
        listView.setAdapter(mKidsUpdateAdapter);
        showData();
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetKidUpdates extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog, however long the request takes.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The date is today's in the device's time zone, as yyyy-MM-dd; Locale.US keeps the
            // digits ASCII whatever the device language, and single-digit months and days get a
            // leading zero, as 03.
            String formattedDate = df.format(c.getTime());

            // Making a request to url and getting response
            String url = AppConstants.SERVER_BASE_URL;
            // Values are joined into the query without encoding, so studentId must hold only
            // characters that are legal in a URL.
            url += "getkidtravel?studentId="+studentId+"&travelDate="+formattedDate+"&travelType=DROP";

            Log.i("URL",url);

            // A null return is the only request failure this method checks for.
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

            Log.i("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getString throws when errorCode is missing, which skips the whole parse; the
                    // value itself is only logged, never checked.
                    Log.i("Response", jsonObj.getString("errorCode"));
                    // Getting JSON Array node
                    kids = jsonObj.getJSONArray("kids");
                    // The lists are cleared only after the kids array is found. A response without
                    // one leaves the previous data in place, and an error inside the loop keeps
                    // the kids parsed so far.
                    kidModelArrayList.clear();
                    locationModelArrayList.clear();
                    // looping through student
                    for (int i = 0; i < kids.length(); i++) {
                        JSONObject p = kids.getJSONObject(i);

                        Log.i("Student",p.getString("name"));

                        KidModel kidModel = new KidModel();

                        // getInt and getString throw on a missing key, so one incomplete kid stops
                        // the parse of every kid after it; only staffId is read leniently.
                        kidModel.setStudentId(p.getInt("studentId"));
                        kidModel.setAdmissionNo(p.getString("admissionNo"));
                        // staffId comes as a string of digits in the response and is read as an int
                        // here; a null or empty one reads as 0.
                        kidModel.setStaffId(p.optInt("staffId"));
                        kidModel.setStaffName(p.getString("staffName"));
                        kidModel.setPhone(p.getString("phone"));
                        kidModel.setName(p.getString("name"));
                        kidModel.setPhoto(AppConstants.SERVER_IMAGE_URL + p.getString("photo"));
                        // Class is standard and section joined by a space, so 5 and B give "5 B".
                        kidModel.setStudentClass(p.getString("standard") + " " + p.getString("section"));
                        kidModel.setStudentSchool(p.getString("schoolName"));
                        kidModel.setTravelDate(p.getString("travelDate"));
                        kidModel.setTravelType(p.getString("travelType"));
                        kidModel.setIn(p.getString("inTime"));
                        kidModel.setOut(p.getString("outTime"));
                        kidModel.setInLocation(p.getString("inLocation"));
                        kidModel.setOutLocation(p.getString("outLocation"));

                        kidModelArrayList.add(kidModel);

                        // Each kid's rows go check-out first, then each location in response
                        // order, then check-in. A kid with both times and two locations gives four
                        // rows: CHECKED OUT, LOCATION, LOCATION, CHECKED IN.
                        locations = p.getJSONArray("locations");


                        // An empty outTime adds no check-out row, while a missing outTime key
                        // throws.
                        if(!(p.getString("outTime").equals(""))) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("CHECKED OUT");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(p.getString("outTime"));
                            locationModel.setLocation("Checked Out at " + p.getString("outLocation"));

                            locationModelArrayList.add(locationModel);
                        }

                        for (int j = 0; j < locations.length(); j++) {
                            JSONObject q = locations.getJSONObject(j);

                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("LOCATION");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(q.getString("travelDate"));
                            locationModel.setLocation("Reached " + q.getString("location"));

                            locationModelArrayList.add(locationModel);
                        }

                        // Same rule for inTime; lat and lng stay empty for all three row kinds.
                        if(!(p.getString("inTime").equals(""))) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("CHECKED IN");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(p.getString("inTime"));
                            locationModel.setLocation("Checked In from " + p.getString("inLocation"));

                            locationModelArrayList.add(locationModel);
                        }

                    }

                } catch (JSONException e) {
                    // A parse error is only logged; onPostExecute still runs and shows whatever
                    // the lists hold.
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the header and adapter can be touched here.
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


            // getData runs even when the fetch failed. The header then shows the no-data state,
            // and the refresh timer still starts. Only a screen closed while the fetch ran is
            // left alone.
            if (getActivity() != null) {
                getData();
            }
        }


    }

    /**
     * Refetches the same record on a new AsyncTask for each timer tick and must be started on the
     * UI thread. Unlike the first fetch, it shows no dialog and leaves the timer alone, so a
     * failed tick is simply tried again 30 seconds later.
     */
    void updateBackground() {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... arg0) {
                // Creating service handler class instance
                ServiceHandler sh = new ServiceHandler();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // The date is taken anew on each tick, so a screen left open past midnight asks
                // for the new day.
                String formattedDate = df.format(c.getTime());
                // Making a request to url and getting response
                String url = AppConstants.SERVER_BASE_URL;
                url += "getkidtravel?studentId="+studentId+"&travelDate="+formattedDate+"&travelType=DROP";

                Log.i("URL",url);

                String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

                Log.i("Response: ", "> " + jsonStr);

                if (jsonStr != null) {
                    // These lists are the adapter's own backing list, which it reads on the UI thread,
                    // so they are refilled there, and the adapter is told in the same step.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsing here runs on the UI thread and keeps the same field
                                // rules and row order as GetKidUpdates.doInBackground.
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                Log.i("Response", jsonObj.getString("errorCode"));
                                // Getting JSON Array node
                                kids = jsonObj.getJSONArray("kids");
                                kidModelArrayList.clear();
                                locationModelArrayList.clear();
                                // looping through student
                                for (int i = 0; i < kids.length(); i++) {
                                    JSONObject p = kids.getJSONObject(i);

                                    Log.i("Student",p.getString("name"));

                                    KidModel kidModel = new KidModel();

                                    kidModel.setStudentId(p.getInt("studentId"));
                                    kidModel.setAdmissionNo(p.getString("admissionNo"));
                                    kidModel.setStaffId(p.optInt("staffId"));
                                    kidModel.setStaffName(p.getString("staffName"));
                                    kidModel.setPhone(p.getString("phone"));
                                    kidModel.setName(p.getString("name"));
                                    kidModel.setPhoto(AppConstants.SERVER_IMAGE_URL + p.getString("photo"));
                                    kidModel.setStudentClass(p.getString("standard") + " " + p.getString("section"));
                                    kidModel.setStudentSchool(p.getString("schoolName"));
                                    kidModel.setTravelDate(p.getString("travelDate"));
                                    kidModel.setTravelType(p.getString("travelType"));
                                    kidModel.setIn(p.getString("inTime"));
                                    kidModel.setOut(p.getString("outTime"));
                                    kidModel.setInLocation(p.getString("inLocation"));
                                    kidModel.setOutLocation(p.getString("outLocation"));

                                    kidModelArrayList.add(kidModel);
                                    locations = p.getJSONArray("locations");

                                    if(!(p.getString("outTime").equals(""))) {
                                        LocationModel locationModel = new LocationModel();
                                        locationModel.setTitle("CHECKED OUT");
                                        locationModel.setLat("");
                                        locationModel.setLng("");
                                        locationModel.setTravelDate(p.getString("outTime"));
                                        locationModel.setLocation("Checked Out at " + p.getString("outLocation"));

                                        locationModelArrayList.add(locationModel);
                                    }

                                    for (int j = 0; j < locations.length(); j++) {
                                        JSONObject q = locations.getJSONObject(j);

                                        LocationModel locationModel = new LocationModel();
                                        locationModel.setTitle("LOCATION");
                                        locationModel.setLat("");
                                        locationModel.setLng("");
                                        locationModel.setTravelDate(q.getString("travelDate"));
                                        locationModel.setLocation("Reached " + q.getString("location"));

                                        locationModelArrayList.add(locationModel);
                                    }

                                    if(!(p.getString("inTime").equals(""))) {
                                        LocationModel locationModel = new LocationModel();
                                        locationModel.setTitle("CHECKED IN");
                                        locationModel.setLat("");
                                        locationModel.setLng("");
                                        locationModel.setTravelDate(p.getString("inTime"));
                                        locationModel.setLocation("Checked In from " + p.getString("inLocation"));

                                        locationModelArrayList.add(locationModel);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Called even after a parse error, so the list redraws from whatever
                            // the lists hold then.
                            mKidsUpdateAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    // A failed request changes nothing, and the rows from the last good fetch stay
                    // on screen.
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                    // The header is rebound from the lists as they stand when this runs; the
                    // adapter and timer stay as getData left them.
                    if(kidModelArrayList.size() > 0) {
                        KidModel km = kidModelArrayList.get(0);
                        ImageUtil.displayImage(kidPhoto, km.getPhoto(), null,getActivity());
                        kidName.setText(km.getName());
                        kidClass.setText(km.getStudentClass());
                        kidSchool.setText(km.getStudentSchool());
                        attender.setText(km.getStaffName());
                        phone.setTag(km.getPhone());

                        classLbl.setVisibility(View.VISIBLE);
                        schoolLbl.setVisibility(View.VISIBLE);
                        attenderLbl.setVisibility(View.VISIBLE);
                        phone.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    else{
                        // When the latest data has no kids, the labels and call button are hidden
                        // and the no-data panel shows, as in getData.
                        classLbl.setVisibility(View.INVISIBLE);
                        schoolLbl.setVisibility(View.INVISIBLE);
                        attenderLbl.setVisibility(View.INVISIBLE);
                        phone.setVisibility(View.INVISIBLE);
                        divider.setVisibility(View.INVISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

            }


        }.execute();
    }


}
