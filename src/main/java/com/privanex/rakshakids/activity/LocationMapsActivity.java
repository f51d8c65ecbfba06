/*
 * Builds today's PICKUP travel request for the kid given by the studentId and serverURL extras and
 * posts it through ApiCaller, which hands the JSON reply to result. result gathers every location
 * of every student in the reply, in order, into GeoPoints. It turns them into one StaticMap URL,
 * which Glide loads into the map image.
 */
package com.privanex.rakshakids.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.mapdirection.StaticMap;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's pick-up route of a kid drawn as one path on a static map image; the extras are
 * "studentId" and "serverURL".
 */
public class LocationMapsActivity extends AppCompatActivity implements ApiResponseFetcher {
    /**
     * Set in onCreate before the request is sent, so result can load into it.
     */
    private ImageView mapImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        toolbar.setTitle(R.string.location_map);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mapImage = (ImageView) findViewById(R.id.map_image);

        Bundle bundle = getIntent().getExtras();
        // Today in the device's time zone as yyyy-MM-dd; Locale.US keeps the digits ASCII whatever
        // the device language.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // The server URL and student id are joined without encoding, so they must already be
        // URL-safe.
        String url = bundle.getString("serverURL") + "/rkapi/api/getStudentTravel?studentId=" + bundle.getString("studentId")
                + "&travelDate=" + formattedDate + "&travelType=PICKUP";
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            new ApiCaller<LocationMapsActivity>(this, this).PostDataToServer(Request.Method.POST, url, null, true);
        } else {
            new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet)).showDialog();
        }
    }

    @Override
    public void result(JSONObject object) {
        ArrayList<StaticMap.GeoPoint> points = new ArrayList<>();
        JSONArray students = object.optJSONArray("students");
        // optJSONArray gives null for a missing or non-array field, and the null checks in the
        // loop conditions then skip it, leaving the point list empty.
        for (int i = 0; students != null && i < students.length(); i++) {
            JSONArray locations = students.optJSONObject(i).optJSONArray("locations");
            for (int j = 0; locations != null && j < locations.length(); j++) {
                // optDouble gives NaN for a missing or non-numeric latitude or longitude; points
                // for which hasCoordinates is false are left out.
                StaticMap.GeoPoint point = new StaticMap.GeoPoint(locations.optJSONObject(j).optDouble("latitude"),
                        locations.optJSONObject(j).optDouble("longitude"));
                if (point.hasCoordinates()) {
                    points.add(point);
                }
            }
        }
        try {
            // The map is requested at 640 by 640 from the base address in AppConstants; toURL is
            // called even when no point was found.
            String mapUrl = new StaticMap(AppConstants.STATIC_MAP_URL, 640, 640).toURL(points.toArray(new StaticMap.GeoPoint[0]));
            Log.i("map", mapUrl);
            // The default image shows until the map has loaded.
            Glide.with(this).load(mapUrl).placeholder(R.drawable.default_image).into(mapImage);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
