/*
 * Shows today's pickup-trip location history for one student, polled every minute and on
 * swipe-to-refresh. Setup in onActivityCreated reads studentId and serverURL from the activity's
 * extras and finds the views. onResume posts a repeating Runnable that calls hitApi until onPause
 * or onDestroy removes it. hitApi sends the PICKUP travel request through ApiCaller, or shows the
 * offline dialog. result() refills the static locationModelArrayList and the outLocationCheck
 * flag, and showData pairs each row with a status label in checkedType and binds a new adapter.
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
import com.privanex.rakshakids.adapter.LocationNotificationPickupAdapter;
import com.privanex.rakshakids.model.LocationPickupModel;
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
public class LocationHistoryPickupFragment extends Fragment implements ApiResponseFetcher{

    /**
     * Static and public, so one list is shared by all instances, readable from other classes and
     * kept after the fragment goes away; only result() clears and refills it.
     */
    public static ArrayList<LocationPickupModel> locationModelArrayList = new ArrayList<>();
    private Context context;
    private ProgressDialog pDialog;
    private String studentId,  updatedDate, serverURL;
    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private TextView busHistoryText;
    /**
     * Labels by row index, appended by showData and cleared by result() before each parse.
     */
    private ArrayList<String> checkedType = new ArrayList<>();
    /**
     * Bound to the constructing thread's Looper; r is replaced on each resume and removed on pause
     * and destroy.
     */
    private Handler handler = new Handler();
    private Runnable r;
    /**
     * True after a response with an outLocation longer than two characters; showData consumes it
     * on row 0.
     */
    private boolean outLocationCheck = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_history_pickup,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden until showData finds no rows or hitApi finds no connection.
        busHistoryText = (TextView)getActivity().findViewById(R.id.busHistory);
        if (busHistoryText.getVisibility() == View.VISIBLE){
            busHistoryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLocationPickup);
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


        connectionDetector = new ConnectionDetector(getActivity());
        Bundle bundle = getActivity().getIntent().getExtras();
        // Without extras studentId and serverURL remain null, and the URL then contains the text
        // "null".
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String email = mPrefsManager.getString("email", null);

        // Finishing does not end this method; the list is still looked up and styled.
        if (email == null) {
            getActivity().finish();
        }

        listView = (ListView) getActivity().findViewById(R.id.list_view_notificationsLocationPickup);

        listView.setBackgroundResource(R.drawable.background_common);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a new runnable that calls hitApi at once.
        startBackgroundProcess();
    }

    private void startBackgroundProcess() {
        r = new Runnable() {
            @Override
            public void run() {
                hitApi(true);
                // Self-reposting keeps requests going every 60 000 ms while the fragment is
                // resumed.
                handler.postDelayed(r, 60 * 1000);
            }
        };
        handler.post(r);
    }

    private void hitApi(boolean showProgress) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today's date in yyyy-MM-dd, with ASCII digits from Locale.US, limits the request to
        // today's trips.
        String formattedDate = df.format(c.getTime());

        String url = serverURL + "/rkapi/api/";
        String travelType = "PICKUP";
        // The query ends with &travelType=PICKUP, and its values are added without URL encoding.
        url+="getStudentTravel?studentId="+studentId+"&travelDate="+formattedDate+"&travelType="+travelType;
        Log.i("URL",url);
        if (connectionDetector.isConnectingToInternet()) {
            // This screen posts, where the drop screen uses GET.
            new ApiCaller<LocationHistoryPickupFragment>(this,context).
                    PostDataToServer(Request.Method.POST, url, null, showProgress);
        } else {

            // Offline leaves the previous rows bound while the history text, a stopped spinner and
            // the internet dialog show.
            if (busHistoryText.getVisibility() == View.GONE){
                busHistoryText.setVisibility(View.VISIBLE);
            }
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            DialogInfoUtils dialog = new DialogInfoUtils(getActivity(),"Raksha Kids",
                    getResources().getString(R.string.internet));
            dialog.showDialog();

        }

    }


    /**
     * One label per row, appended in order: with outLocationCheck set, row 0 is "Checked Out" and
     * the rest "Running"; otherwise the last row is "Checked In". Two rows without the flag give
     * Running, Checked In; a single flagged row gives just Checked Out.
     */
    void showData() {

        for (int i = 0; i<locationModelArrayList.size();i++){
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
                if (i == locationModelArrayList.size()-1 ){
                    checkedType.add("Checked In");
                }
                else {
                    checkedType.add("Running");
                }
            }
        }

        // An empty list shows this text as well as the empty view set below.
        if (locationModelArrayList.size() == 0){
            busHistoryText.setVisibility(View.VISIBLE);
        }
        else {
            busHistoryText.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        LocationNotificationPickupAdapter mNotificationsAdapter = new LocationNotificationPickupAdapter(getActivity(),locationModelArrayList,checkedType);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        Resources r = getResources();
        // 8dp and 12dp scale with display density; at 3.0 they become 24 px and 36 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        listView.setDividerHeight(px);
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
        listView.setPadding(px, px, px, px);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //Empty notifications view
        LinearLayout emptyView = (LinearLayout) getActivity().findViewById(R.id.emptyLocationPickup);
        // The empty view replaces the rows while the adapter is empty.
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
            // Stops the polling loop until the next onResume.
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

        Log.d("Back","Item Id "+item.getItemId()+"Home Id "+android.R.id.home);
        // Any selected item, home or not, runs onBackPressed.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // The host is finished and KidDetailsActivity opened with the same student extras.
        getActivity().finish();
        Intent i = new Intent(getActivity(), KidDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("studentId",studentId);
        bundle.putString("serverURL",serverURL);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void result(JSONObject result) {

        // On null or a "No data found" response, the previous rows stay on screen; a toast is shown
        // and the refresh spinner stopped.
        if (result == null || result.toString().contains("No data found")) {
            Toast.makeText(getActivity(),"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        else {
            try {
                // An absent errorCode makes getString throw before the lists are cleared, so the
                // catch shows the old rows.
                Log.i("Response",result.getString("errorCode"));
                checkedType.clear();
                locationModelArrayList.clear();
                outLocationCheck = false;
                // Each student's locations are appended to the shared list in response order.
                JSONArray jsonArray = result.getJSONArray("students");
                for (int i = 0;i < jsonArray.length();i++){
                    JSONObject p = jsonArray.getJSONObject(i);
                    String location = p.optString("outLocation");
                    // A missing outLocation yields "" from optString and leaves the flag
                    // unchanged; one student with a long value sets it for the whole response.
                    if (location != null){
                        if (location.length() > 2){
                            outLocationCheck = true;
                        }
                    }
                    else {
                        outLocationCheck = false;
                    }
                    // Per-student string of points, each "latitude,longitude|", so points 1.5,2.5
                    // and 3.5,4.5 become "1.5,2.5|" and "3.5,4.5|"; it is logged as it grows.
                    ArrayList<String> latLngPoints = new ArrayList<>();
                    JSONArray jsonArrayLocation = p.getJSONArray("locations");
                    for (int j = 0;j < jsonArrayLocation.length();j++){
                        JSONObject q = jsonArrayLocation.getJSONObject(j);
                        LocationPickupModel locationPickupModel = new LocationPickupModel();
                        locationPickupModel.setLocation(q.optString("location"));
                        locationPickupModel.setTravelDate(q.optString("travelDate"));
                        latLngPoints.add( q.optString("latitude")+ "," + q.optString("longitude")+ "|");
                        Log.d("maps","result: "+ latLngPoints);
                        locationModelArrayList.add(locationPickupModel);
                    }
                }
                showData();
            } catch (JSONException e) {
                e.printStackTrace();
                // Rows parsed before a JSONException are still shown.
                showData();
            }

        }
    }


}
