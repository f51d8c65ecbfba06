/*
 * Background service that, on each start, connects a Google API client for fused location updates
 * and starts a main-thread loop that polls the server for the driver's vehicle travel every 10
 * seconds. Each poll runs a BusLocationTask off the main thread, which passes a usable reply to
 * busLocationResult, where Gson turns the students array into a new busTrackingModelsList.
 * Location fixes are kept only while the TrakingStatus preference's status flag is true, and each
 * kept fix is reverse-geocoded into a trimmed address line. onDestroy cancels both handler loops
 * and disconnects the client.
 */
package com.privanex.rakshakids.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privanex.rakshakids.model.BusTrackingModel;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.network.UtilService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationService extends IntentService implements ApiResponseFetcher, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<com.google.android.gms.common.api.Status>,BusLocationInterface {
    /**
     * Milliseconds used by createLocationRequest: fixes come about every 10 s and no more often
     * than every 5 s.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Both handlers are created with the service on the main thread, so every runnable posted to
     * them runs there.
     */
    private Handler mHandler = new Handler();
    protected ResultReceiver mReceiver;
    private Location location;
    private String adres;
    private int codeRslt;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    String serverURL;

    /**
     * Milliseconds between polls and between runs of startTimer.
     */
    private final int REFRESH_RATE = 10000;
    private ArrayList<BusTrackingModel> busTrackingModelsList = new ArrayList<>();
    private Handler handler = new Handler();

    // Polls the driver's vehicle travel data and reschedules itself
    private Runnable runable = new Runnable() {
        public void run() {
            try {
                // serverURL is read when this runs; onStart sets it before posting the first run.
                String url = serverURL + "/rkapi/api/getDriverVehTravel?travelType=PICKUP";
                new BusLocationTask(url, GeoLocationService.this).execute();
                // The next poll is scheduled without waiting for this reply, so slow replies can
                // overlap; if execute throws, the catch skips this line and polling stops.
                handler.postDelayed(runable, REFRESH_RATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public GeoLocationService() {
        // The name is given to the IntentService worker thread.
        super("fetch-address-intent-service");
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onStart is overridden without calling super, so the IntentService worker never runs the
     * intent; the poll starts here, and onLocationChanged runs onHandleIntent on the main thread.
     */
    @Override
    public void onStart(Intent intent, int startId) {

        // The client is built only once, so later starts reuse it.
        buildGoogleApiClient();
        mGoogleApiClient.connect();

        // Removing before posting keeps a single pending copy of each loop when the service is
        // started again.
        mHandler.removeCallbacks(startTimer);
        mHandler.postDelayed(startTimer, 0);

        // Takes the first entry of a comma-separated list, so x,y gives x; an empty preference
        // gives an empty string, leaving the poll URL as the path alone.
        serverURL = PreferenceManager.getDefaultSharedPreferences(this).getString("serverURL", "").split(",")[0];
        handler.removeCallbacks(runable);
        handler.post(runable);
    }

    private Runnable startTimer = new Runnable() {
        public void run() {
            // Does nothing but reschedule itself every 10 s until onDestroy clears mHandler.
            mHandler.postDelayed(this, REFRESH_RATE);

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // null removes every pending runnable and message, ending both loops; a task already
        // running can still deliver its reply.
        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // NullPointerException is not caught, so this only runs once a fix is stored.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            ioException.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            illegalArgumentException.printStackTrace();
        }

        // From the first address line, removes the city and postal code where each is followed by
        // a comma, and the state and country wherever they appear; String.replace drops every
        // occurrence, and the surrounding spaces and commas stay.
        if (addresses != null && addresses.size() != 0) {
            String addressData = addresses.get(0).getAddressLine(0);
            String cityData = addresses.get(0).getLocality();
            String stateData = addresses.get(0).getAdminArea();
            String countryData = addresses.get(0).getCountryName();
            String postalCodeData = addresses.get(0).getPostalCode();

            if (cityData != null && addressData.contains(cityData + ",")) {
                addressData = addressData.replace(cityData + ",", "");
            }
            if (stateData != null && addressData.contains(stateData)) {
                addressData = addressData.replace(stateData, "");
            }
            if (postalCodeData != null && addressData.contains(postalCodeData + ",")) {
                addressData = addressData.replace(postalCodeData + ",", "");
            }
            if (countryData != null && addressData.contains(countryData)) {
                addressData = addressData.replace(countryData, "");
            }
        }
    }

    @Override
    public void result(JSONObject object) {

        Log.e("location service", "result: " + object);

        if (object.optString("errorCode").equals("0")){

        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Read on every fix; with no stored status the default false makes the fix ignored.
        SharedPreferences trakingStatus = getSharedPreferences("TrakingStatus", Context.MODE_PRIVATE);
        boolean studentStatus = trakingStatus.getBoolean("status", false);

        if (location != null && studentStatus) {

            this.location = location;
            // onHandleIntent never reads its argument, so null is passed; it uses the location
            // just stored.
            onHandleIntent(null);
        }
    }

    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough; with neither, or before connection, no
        // updates are requested and nothing is reported.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates can be requested only on a connected client, so they start here.
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads to onConnected again, which requests updates anew.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
    }

    protected synchronized void buildGoogleApiClient() {
        // The null check under synchronized builds only one client, and the location request is
        // created alongside it so it exists before onConnected uses it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            createLocationRequest();
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void busLocationResult(String object) {

        // Drops any text before the first brace; with no brace indexOf gives -1, substring throws,
        // and BusLocationTask's catch swallows it.
        String response = object.substring(object.indexOf("{"));
        try {
            JSONObject jsonData = new JSONObject(response);

            String status = jsonData.getString("errorCode");
            if (status != null && status.equals("0")) {
                // The list is cleared before students is read, so a success reply without
                // students, or with an empty array, leaves it empty.
                busTrackingModelsList.clear();
                JSONArray studentsArray = jsonData.getJSONArray("students");
                if (studentsArray != null && studentsArray.length() > 0) {
                    Gson gson = new Gson();
                    busTrackingModelsList = gson.fromJson(studentsArray.toString(), new TypeToken<ArrayList<BusTrackingModel>>(){}.getType());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void distance(String distance, String duration) {
    }

    /**
     * Fetches path on a worker thread and hands the reply to busLocation on the main thread; the
     * reply is kept in response rather than returned.
     */
    class BusLocationTask extends AsyncTask<String, String, String> {

        String path, response;
        BusLocationInterface busLocation;

        BusLocationTask(String path, BusLocationInterface busLocation) {
            this.path = path;
            this.busLocation = busLocation;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

                UtilService service = new UtilService();
                response = service.processWebRequest(path, nameValuePairs, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply or one containing connectionFailure is dropped; any exception from the
            // callback is caught here.
            if (response != null && !response.contains("connectionFailure")) {
                try {
                    busLocation.busLocationResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
