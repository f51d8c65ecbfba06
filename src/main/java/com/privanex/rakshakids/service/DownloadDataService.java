/*
 * Started service that, for each start command carrying an intent, takes the studentId extra and
 * runs a background task fetching that student's DROP travel for the current day. The task turns
 * each kid in the JSON reply into a KidModel and builds a timeline of LocationModel entries. Both
 * go into list fields of the service, which each parse that finds a kids array clears and refills.
 * START_STICKY asks the system to recreate the service after it is killed; such a restart arrives
 * with a null intent and starts no fetch.
 */
package com.privanex.rakshakids.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.privanex.rakshakids.handler.ServiceHandler;
import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.model.LocationModel;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDataService extends Service {

    private ConnectionDetector connectionDetector;
    private SharedPreferences mPrefsManager;

    /**
     * Last parsed arrays; locations is overwritten for each kid in turn.
     */
    private JSONArray kids = null;
    private JSONArray locations = null;
    private String studentId;
    /**
     * Filled on the background thread by GetKidUpdates.
     */
    private ArrayList<KidModel> kidModelArrayList = new ArrayList<>();

    private ArrayList<LocationModel> locationModelArrayList = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The task reads the studentId field when it runs, not when it is created.
            studentId = intent.getStringExtra("studentId");
            new GetKidUpdates().execute();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetKidUpdates extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            //Calling getkidtravel service
            Calendar c = Calendar.getInstance();
            // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale, so the
            // travelDate parameter has the same form on every device.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedDate = df.format(c.getTime());
            String url = AppConstants.SERVER_BASE_URL;

            // Values are appended without URL encoding; a null studentId becomes the text null in
            // the query.
            url = url + "getkidtravel?studentId=" + studentId + "&travelDate="+ formattedDate+"&travelType=DROP";
            Log.i("URL", url);
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

            Log.i("Response: ", "> " + jsonStr);

            // A null reply leaves both lists as they were.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    Log.i("Response", jsonObj.getString("errorCode"));
                    kids = jsonObj.getJSONArray("kids");
                    //clearing the previously stored list
                    kidModelArrayList.clear();
                    locationModelArrayList.clear();

                    //Looping through json to get student
                    for (int i = 0; i < kids.length(); i++) {
                        //Getting Json Object
                        JSONObject kid = kids.getJSONObject(i);
                        Log.i("Student", kid.getString("name"));
                        KidModel kidModel = new KidModel();
                        // A missing field makes any getX throw JSONException and ends the whole
                        // loop, while kids and timeline entries added before that point are kept;
                        // getInt also accepts a numeric string.
                        kidModel.setStudentId(kid.getInt("studentId"));
                        kidModel.setAdmissionNo(kid.getString("admissionNo"));
                        // staffId arrives as a string of digits; a null or empty one reads as 0.
                        kidModel.setStaffId(kid.optInt("staffId"));
                        kidModel.setStaffName(kid.getString("staffName"));
                        kidModel.setPhone(kid.getString("phone"));
                        kidModel.setName(kid.getString("name"));
                        // photo holds a path that gets the image base URL as a prefix.
                        kidModel.setPhoto(AppConstants.SERVER_IMAGE_URL + kid.getString("photo"));
                        // For example, standard 5 and section B give 5 B.
                        kidModel.setStudentClass(kid.getString("standard") + " " + kid.getString("section"));
                        kidModel.setStudentSchool(kid.getString("schoolName"));
                        kidModel.setTravelDate(kid.getString("travelDate"));
                        kidModel.setTravelType(kid.getString("travelType"));
                        kidModel.setIn(kid.getString("inTime"));
                        kidModel.setOut(kid.getString("outTime"));
                        kidModel.setInLocation(kid.getString("inLocation"));
                        kidModel.setOutLocation(kid.getString("outLocation"));

                        //add each kid's model to arrayList.
                        kidModelArrayList.add(kidModel);

                        // Each kid's entries follow those of earlier kids: Alight first, then each
                        // location in array order, then Boarded last; latitude and longitude stay
                        // empty.
                        locations = kid.getJSONArray("locations");
                        // An empty outTime adds no Alight entry; a JSON null outTime reads as the
                        // text null and still adds one.
                        if (!kid.getString("outTime").equals("")) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("Alight");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(kid.getString("outTime"));
                            locationModel.setLocation("Alight at " + kid.getString("outLocation"));
                            locationModelArrayList.add(locationModel);
                        }
                        for (int j = 0; j < locations.length(); j++) {
                            JSONObject loc = locations.getJSONObject(j);
                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("Location");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(loc.getString("travelDate"));
                            locationModel.setLocation("Reached " + loc.getString("location"));
                            locationModelArrayList.add(locationModel);
                        }

                        // Same rule as Alight, keyed on inTime.
                        if (!kid.getString("inTime").equals("")) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.setTitle("Boarded");
                            locationModel.setLat("");
                            locationModel.setLng("");
                            locationModel.setTravelDate(kid.getString("inTime"));
                            locationModel.setLocation("Boarded from " + kid.getString("inLocation"));
                            locationModelArrayList.add(locationModel);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
}
