/*
 * Shows today's drop-trip location history for one student as a labelled list, refreshed every
 * minute and by swipe-to-refresh. onActivityCreated reads studentId and serverURL from the host
 * activity's intent extras and looks up the views. onResume then starts a self-reposting Runnable
 * that calls hitApi until onPause or onDestroy removes it. hitApi sends a getStudentTravel request
 * for today with travelType DROP through ApiCaller, or shows an offline dialog. The
 * ApiResponseFetcher callback result() rebuilds the rows and the outLocationCheck flag, then
 * showData derives one status label per row and binds a fresh adapter.
 */
package com.privanex.rakshakids.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.KidDetailsActivity;
import com.privanex.rakshakids.adapter.LocationNotificationDropAdapter;
import com.privanex.rakshakids.model.LocationDropModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LocationHistoryDropFragment extends Fragment implements ApiResponseFetcher {

    /**
     * Saved in onAttach and handed to every ApiCaller that hitApi creates.
     */
    private Context context;
    private ProgressDialog pDialog;
    private String studentId, updatedDate, serverURL;
    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JSONArray notifications;
    private ListView listView;
    private TextView noDataText;

    /**
     * The list rows, emptied and refilled only by result(); its index i pairs with checkedType
     * index i in the adapter.
     */
    private ArrayList<LocationDropModel> dropModelArrayList = new ArrayList<>();
    /**
     * showData only appends to this list, so it stays aligned with the rows only because result()
     * clears it before parsing.
     */
    private ArrayList<String> checkedType = new ArrayList<>();
    /**
     * Created with the constructing thread's Looper, so r runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on every onResume; removeCallbacks(r) only removes the instance currently stored
     * here.
     */
    private Runnable r;
    /**
     * Set by result() when a student entry carries an outLocation longer than two characters, and
     * cleared by showData once it has labelled row 0.
     */
    private boolean outLocationCheck = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_history_drop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts hidden; only showData on an empty list and the offline branch of hitApi show it
        // again.
        noDataText = (TextView) getActivity().findViewById(R.id.noDataText);
        if (noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        connectionDetector = new ConnectionDetector(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLocationDrop);
        try {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitApi(false);
            }
        });

        // Without extras both fields stay null, and hitApi then concatenates them into the URL as
        // the text "null".
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String email = mPrefsManager.getString("email", null);

        // finish() does not return from this method, so the list setup below still runs.
        if (email == null) {
            getActivity().finish();
        }

        listView = (ListView) getActivity().findViewById(R.id.list_view_notificationsLocationDrop);

        listView.setBackgroundResource(R.drawable.background_common);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts at once on every resume: the first run is posted with no delay.
        startBackgroundProcess();

    }

    private void startBackgroundProcess() {
        r = new Runnable() {
            @Override
            public void run() {
                hitApi(true);
                // Reposting from inside run keeps polling every 60 * 1000 = 60 000 ms until
                // removeCallbacks(r) runs in onPause or onDestroy.
                handler.postDelayed(r, 60 * 1000);
            }
        };
        handler.post(r);
    }

    private void hitApi(boolean showProgress) {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale; the device's current date
        // selects which day's trips are requested.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = df.format(c.getTime());

        String url = serverURL + "/rkapi/api/";
        String travelType = "DROP";
        // For studentId "42" this gives serverURL +
        // "/rkapi/api/getStudentTravel?studentId=42&travelDate=<yyyy-MM-dd>&travelType=DROP"; the
        // values are concatenated without URL encoding.
        url += "getStudentTravel?studentId=" + studentId + "&travelDate=" + formattedDate + "&travelType=" + travelType;
        Log.i("URL location", url);
        if (connectionDetector.isConnectingToInternet()) {
            // showProgress is true from the timer and false from swipe-to-refresh.
            new ApiCaller<LocationHistoryDropFragment>(this, context).
                    PostDataToServer(Request.Method.GET, url, null, showProgress);
        } else {
            // Offline: the spinner is stopped and the no-data text and the internet dialog appear,
            // while the rows already bound stay in the list.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (noDataText.getVisibility() == View.GONE) {
                noDataText.setVisibility(View.VISIBLE);
            }
            DialogInfoUtils dialog = new DialogInfoUtils(getActivity(), "Raksha Kids",
                    getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }


    /**
     * Labels rows by position, newest first: row 0 is "Checked Out" when outLocation is present,
     * the last row (the boarding point) is "Checked In", and the rest "Running". Three rows without
     * outLocation give Running, Running, Checked In.
     */
    void showData() {

        // Row 0 being labelled "Checked Out" also clears outLocationCheck, so the flag covers one
        // pass only; three rows with the flag set give Checked Out, Running, Running.
        for (int i = 0; i < dropModelArrayList.size(); i++) {
            if (outLocationCheck){
                if (i==0){
                    checkedType.add("Checked Out");
                    outLocationCheck = false;
                }
                else {
                    checkedType.add("Running");
                }
            }
            else {
                if (i == dropModelArrayList.size() - 1) {
                    checkedType.add("Checked In");
                } else {
                    checkedType.add("Running");
                }
            }
        }

        // With no rows, both this text and the empty view attached below are visible.
        if (dropModelArrayList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // A new adapter is built on every call, so each response rebinds the whole list.
        LocationNotificationDropAdapter mNotificationsAdapter = new LocationNotificationDropAdapter(getActivity(), dropModelArrayList, checkedType);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        Resources r = getResources();
        // Converts 8dp to pixels with the display density: at density 2.0 it is 16 px, the 12dp
        // padding below becomes 24 px, and the int cast drops any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        listView.setDividerHeight(px);
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
        listView.setPadding(px, px, px, px);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //Empty notifications view
        LinearLayout emptyView = (LinearLayout) getActivity().findViewById(R.id.emptyLocationDrop);
        // ListView shows this view instead of the rows while the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setAdapter(mNotificationsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (handler != null) {
            // Stops polling while the fragment is not resumed; the next onResume posts a fresh
            // runnable.
            handler.removeCallbacks(r);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("Back", "Item Id " + item.getItemId() + "Home Id " + android.R.id.home);
        // Every menu item, not only home, leads to onBackPressed; the item id is logged but never
        // compared.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Closes the host activity and reopens KidDetailsActivity with the same studentId and
        // serverURL extras.
        getActivity().finish();
        Intent i = new Intent(getActivity(), KidDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("serverURL", serverURL);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void result(JSONObject result) {
        Log.i("location pickup: ", "> " + result);
        // A null result or any response whose text contains "No data found" shows the error toast,
        // stops the refresh spinner and leaves the previous list and labels unchanged.
        if (result == null || result.toString().contains("No data found")) {
            Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            try {
                // errorCode is only logged, but getString throws when the key is absent, and
                // control then jumps to the catch before the lists are cleared.
                Log.i("Response", result.getString("errorCode"));
                checkedType.clear();
                dropModelArrayList.clear();
                // Resetting the flag here keeps a previous response's outLocation from carrying
                // over.
                outLocationCheck = false;
                JSONArray jsonArray = result.getJSONArray("students");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject p = jsonArray.getJSONObject(i);
                    String location = p.optString("outLocation");
                    // optString gives "" for a missing key, so a missing or short outLocation
                    // leaves the flag as it was; once any student sets it, later students do not
                    // clear it.
                    if (location != null) {
                        if (location.length() > 2) {
                            outLocationCheck = true;
                        }
                    } else {
                        outLocationCheck = false;
                    }

                    // Locations from every student go into one list in response order; two
                    // students with 2 and 3 locations give 5 rows.
                    JSONArray jsonArrayLocation = p.getJSONArray("locations");
                    for (int j = 0; j < jsonArrayLocation.length(); j++) {
                        JSONObject q = jsonArrayLocation.getJSONObject(j);
                        LocationDropModel locationDropModel = new LocationDropModel();
                        locationDropModel.setLocation(q.optString("location"));
                        locationDropModel.setTravelDate(q.optString("travelDate"));
                        dropModelArrayList.add(locationDropModel);
                    }
                }
                showData();
            } catch (JSONException e) {
                e.printStackTrace();
                // The catch still binds whatever was parsed before the failure, so a malformed
                // later entry leaves a partial list.
                showData();
            }

        }
    }
}
