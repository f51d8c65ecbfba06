/*
 * Loads a class timetable image. onCreate checks for a stored user email and a connection, then
 * posts one request built from the intent's serverURL and classid extras. ApiCaller reports back
 * through result, which takes the "timeTable" file name from the response and calls showData.
 * showData has Glide fetch that file from the server's timetable image folder into the ImageView,
 * showing a progress bar while it loads and a bundled picture on failure. Parse errors end in a
 * Snackbar through showMessage.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTimeTableActivity extends AppCompatActivity implements ApiResponseFetcher {


    private ConnectionDetector connectionDetector = new ConnectionDetector(this);
    /**
     * The activity itself, kept as a Context for ApiCaller and for the Snackbar colour lookup.
     */
    private Context context = this;

    private SharedPreferences mPrefsManager;
    private String email, name;

    private String serverURL;

    private ProgressDialog pDialog;
    private ImageView timeTableIV;
    private String updatedDate;
    private String timeTable;
    /**
     * Anchor view for showMessage's Snackbar; it is set in onCreate before any request is sent.
     */
    LinearLayout frame;
    private String studentId;
    private String classId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_time_table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.timeTableDaily);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        frame = (LinearLayout) findViewById(R.id.ll_frame);

        Bundle bundle = getIntent().getExtras();
        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        // Read from the app's default preferences. A null email closes the screen below; name is
        // only stored.
        email = mPrefsManager.getString("email", null);

        name = mPrefsManager.getString("name", null);
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
            // Extras are optional here: with no bundle, serverURL and classId stay null, and the
            // URL below then contains the text "null".
            classId = bundle.getString("classid");
        }

        timeTableIV = (ImageView) findViewById(R.id.time_table);
        // finish() does not stop onCreate, so with no user email stored onCreate returns here and
        // sends no request.
        if (email == null) {
            finish();
            return;
        }
        // The image loader singleton is initialised only if nothing has done so yet; the timetable
        // image itself is loaded with Glide.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(this);
            imageLoader.init(imageLoaderConfiguration);
        }
        if (connectionDetector.isConnectingToInternet()) {
            String url = serverURL + "/rkapi/api/";
            // With serverURL "S" and classId "7" this yields
            // "S/rkapi/api/getdailytimetable?&classId=7". The parameters travel in the query
            // string, and the POST body argument is null.
            url = url + "getdailytimetable?&classId=" + classId;
            // The response arrives through result(JSONObject). It is the only request this screen
            // makes.
            new ApiCaller<>(this, context).PostDataToServer(Request.Method.POST, url, null, true);
        } else {
            // Offline, no request is sent, so result and showData never run and the image view
            // stays empty.
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    public void showData() {
        // The spinner is shown here and hidden by both listener callbacks, so it goes away whether
        // the load succeeds or fails.
        final ProgressBar progress = (ProgressBar) findViewById(R.id.timedetails_progressBar);
        progress.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(serverURL + "/images/timetable/" + timeTable)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // on failure show the default picture instead
                        progress.setVisibility(View.GONE);
                        Glide.with(DailyTimeTableActivity.this)
                                .load(R.drawable.profile_pic)
                                .into(timeTableIV);
                        // Returning false lets Glide go on with its own failure handling after
                        // this callback.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progress.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded drawable on timeTableIV as
                        // usual.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(timeTableIV);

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

    @Override
    protected void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void result(JSONObject response) {
        try {
            // errorCode is only logged, and its value does not change the flow. Both keys must be
            // present; otherwise getString throws and the Snackbar appears instead of the image.
            String value = response.getString("errorCode");
            Log.i("Response", value);
            timeTable  = response.getString("timeTable");
            showData();
        } catch (JSONException e) {
            e.printStackTrace();
           showMessage("Something went wrong, Please try again");
        }
    }

    void showMessage(String s)
    {
        Snackbar snackbar = Snackbar
                .make(frame, ""+s, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // White text on a main_color_dark background, applied to the Snackbar's own view before it
        // is shown.
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor( ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }
}
