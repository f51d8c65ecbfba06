/*
 * Shows a student's event media as a list. onCreate reads login details and the comma-separated
 * server list from default preferences, then fetchImages sends a GET for the student's diary
 * events through ApiCaller, passing this activity as the ApiResponseFetcher callback. result
 * parses each event into three parallel lists: a button model, its image list and its video list.
 * It then hands them to MediaEventAdapter. Events without images are skipped whole, and an event
 * without videos still gets a placeholder video list, so one index names one event in all three
 * lists. Errors and empty replies are shown in a styled Snackbar.
 */
package com.privanex.rakshakids.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.MediaEventAdapter;
import com.privanex.rakshakids.model.EventMediaImageModel;
import com.privanex.rakshakids.model.EventMediaVideoModel;
import com.privanex.rakshakids.model.ModelMediaButton;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaEventActivity extends AppCompatActivity implements ApiResponseFetcher {
    private String TAG = MediaEventActivity.class.getSimpleName();

    private MediaEventAdapter mAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * One button model per event that has at least one image; its position matches the position of
     * that event's lists in the two fields below.
     */
    private ArrayList<ModelMediaButton> mediaBtnList;

    /**
     * Per-event image lists, one inner list per kept event, in the same order as mediaBtnList.
     */
    private ArrayList<ArrayList<EventMediaImageModel>> eventAllImageMediaModelList;
    /**
     * Per-event video lists; an event with no videos gets a one-element list holding a blank
     * placeholder, so this list grows in step with the image list.
     */
    private ArrayList<ArrayList<EventMediaVideoModel>> eventAllVideoMediaModelList;

    private Context context = this;
    private ProgressDialog pDialog;

    private SharedPreferences mPrefsManager;

    /**
     * Filled in onCreate; serverURL here comes from preferences and may hold several
     * comma-separated bases, unlike the serverURL extra that fetchImages uses for the request.
     */
    private String serverURL, email, name, profilePic, updatedDate;

    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);

        if (toolbar != null) {
            toolbar.setTitle(R.string.mediaEvents);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Missing keys read as an empty string here, not null.
        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        email = mPrefsManager.getString("email", "");
        name = mPrefsManager.getString("name", "");
        serverURL = mPrefsManager.getString("serverURL", "");
        updatedDate = mPrefsManager.getString("updatedDate", "");
        profilePic = mPrefsManager.getString("profilePic", "");

        if (serverURL == null) {
            mPrefsManager.edit().clear().apply();
            Intent i = new Intent(getApplicationContext(), LogInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Arrays.asList gives a fixed-size list; an empty serverURL still yields one element,
            // the empty string, because "".split(",") returns [""].
            urls = Arrays.asList(serverURL.split(","));
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_event);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The lists are created before fetchImages so the reply handler has lists to append to.
        mediaBtnList = new ArrayList<ModelMediaButton>();
        eventAllImageMediaModelList = new ArrayList<>();
        eventAllVideoMediaModelList = new ArrayList<>();

        pDialog = new ProgressDialog(this);

        fetchImages();
    }

    /**
     * Builds the diary request from the studentId and serverURL intent extras and the schoolId
     * preference, and sends it as a GET with no body; the reply is handled in result. The intent
     * must carry extras, as the bundle is read directly.
     */
    private void fetchImages() {
        Bundle bundle = getIntent().getExtras();
        String studentId = bundle.getString("studentId");

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);

        // Unlike onCreate, a missing email reads as null here, which lets the check below tell a
        // missing email from a stored one.
        String email = mPrefsManager.getString("email", null);
        String schoolId = mPrefsManager.getString("schoolId", "");
        String serverURL = bundle.getString("serverURL");

        // finish() does not return, so this returns here, before the request is sent.
        if (email == null) {
            finish();
            return;
        }

        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        if (connectionDetector.isConnectingToInternet()) {
            String url = serverURL + "/rkapi/api/";
            url += "getdiary?schoolId=" + schoolId + "&studentId=" + studentId;

            Log.i("URL", url);
            ApiCaller<MediaEventActivity> apiCaller = new ApiCaller<>(this, context);
            apiCaller.PostDataToServer(Request.Method.GET, url, null, false);
        } else {
            // Without a connection no request is sent, so result is not called and no list is
            // built.
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    /**
     * Receives the parsed JSON reply to the request made in fetchImages. Only errorCode "0" is
     * parsed; any other code leaves mediaBtnList unchanged, which ends in the "Media Not Found"
     * message if nothing was loaded before.
     */
    @Override
    public void result(JSONObject response) {
        Log.d(TAG, response.toString());
        // The loading indicators are hidden first, so they go away whatever the reply holds.
        pDialog.hide();
        progressBar.setVisibility(View.GONE);

        try {
            // getString throws JSONException when errorCode is absent, which lands in the catch
            // and shows the generic error.
            String errorCode = response.getString("errorCode");
            if (errorCode.equals("0")) {
                JSONArray jsonArray = response.getJSONArray("events");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    ArrayList<EventMediaImageModel> eventImageList = new ArrayList<EventMediaImageModel>();
                    ArrayList<EventMediaVideoModel> eventVideoList = new ArrayList<>();

                    JSONObject object;
                    object = jsonArray.getJSONObject(i);

                    //Media Images

                    JSONArray imageArray = object.getJSONArray("eventImages");
                    // Events with no images are dropped entirely, videos included, so no image or
                    // video list exists without a matching button model.
                    if (imageArray.length() > 0) {

                        String eventId = object.optString("eventId");
                        String eventDate = object.optString("date");
                        String eventName = object.optString("eventName");
                        // optInt returns 0 when a count is missing.
                        int imageCount = object.optInt("imageCount");
                        int videoCount = object.optInt("videoCount");

                        // The first image's bannerImage becomes the event's cover, built with the
                        // big-size path.
                        String firstImageEvent = imageArray.getJSONObject(0).optString("bannerImage");

                        mediaBtnList.add(new ModelMediaButton(urls.get(0) + AppConstants.MEDIA_BIG_URL + firstImageEvent, eventName, eventId, eventDate, imageCount, videoCount));

                        for (int imageIndex = 0; imageIndex < imageArray.length(); imageIndex++) {
                            JSONObject imageObject = imageArray.getJSONObject(imageIndex);

                            String eventImageId = imageObject.optString("eventBannerId");
                            String eventImageName = imageObject.optString("bannerImage");

                            // Each image gets a thumbnail URL and a big URL from the same file
                            // name, e.g. "p.jpg" gives base+MEDIA_THUMB_IMAGE_URL+"p.jpg" and
                            // base+MEDIA_BIG_URL+"p.jpg".
                            eventImageList.add(new EventMediaImageModel(urls.get(0) + AppConstants.MEDIA_THUMB_IMAGE_URL + eventImageName,
                                    (urls.get(0) + AppConstants.MEDIA_BIG_URL + eventImageName), eventImageName, eventImageId, eventId));
                        }

                        eventAllImageMediaModelList.add(eventImageList);
                        // Media Videos

                        JSONArray videosArray = object.getJSONArray("eventVideos");
                        if (videosArray.length() > 0) {
                            for (int videoIndex = 0; videoIndex < videosArray.length(); videoIndex++) {
                                JSONObject videoObject = videosArray.getJSONObject(videoIndex);

                                String eventVideoId = videoObject.optString("eventBannerId");
                                String eventVideoName = videoObject.optString("bannerVideo");

                                // The thumbnail URL swaps ".mp4" for ".jpg" in the file name:
                                // "clip.mp4" gives base+MEDIA_THUMB_IMAGE_URL+"clip.jpg"; names
                                // without ".mp4" are used unchanged.
                                eventVideoList.add(new EventMediaVideoModel(urls.get(0) + AppConstants.MEDIA_BIG_URL + eventVideoName, eventVideoName, eventVideoId, eventId,
                                        urls.get(0) + AppConstants.MEDIA_THUMB_IMAGE_URL + eventVideoName.replace(".mp4", ".jpg")));
                            }
                        }
                        if(eventVideoList.size()>0){

                            eventAllVideoMediaModelList.add(eventVideoList);
                        }else{
                            // A placeholder with blank fields keeps one video list per kept event,
                            // so index i still matches mediaBtnList and the image lists.
                            eventVideoList.add(new EventMediaVideoModel(" ", " ", " ", " ", ""));
                            eventAllVideoMediaModelList.add(eventVideoList);
                        }
                    }
                }
            }
            // Runs for any errorCode, so a non-zero code or a reply whose events all lack images
            // ends here.
            if (mediaBtnList.isEmpty()) {
                showMessage("Media Not Found");
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
            showMessage("Something went wrong, Please try again");
        }

        // The two lists always grow together, so either check alone gives the same answer.
        if (eventAllImageMediaModelList.size() > 0 || eventAllVideoMediaModelList.size() > 0) {
            // The adapter is rebuilt from the three lists on every reply and is given the
            // application context, not the activity.
            mAdapter = new MediaEventAdapter(getApplicationContext(), mediaBtnList, eventAllVideoMediaModelList, eventAllImageMediaModelList);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    // Asks the layout manager to lay out 300 extra pixels beyond the visible area,
                    // so rows just off screen are bound before they scroll in.
                    return 300;
                }
            };

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Once the user first drags, adapter animations are locked; nothing in
                        // this class unlocks them.
                        mAdapter.setAnimationsLocked(true);
                    }
                }
            });
        }

        // mAdapter stays null only while no reply has produced any lists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Shows message in a long Snackbar with white text on main_color_dark, anchored on ll_frame;
     * the "" + concatenation turns a null message into the text "null".
     */
    void showMessage(String message){
        LinearLayout llFrame = (LinearLayout) findViewById(R.id.ll_frame);
        Snackbar snackbar = Snackbar.make(llFrame, "" + message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // The home item goes back like the toolbar navigation button; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            this.onBackPressed();
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
