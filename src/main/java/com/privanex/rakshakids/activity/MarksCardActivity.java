/*
 * Lists a student's marks cards. onCreate reads studentId and serverURL from the intent extras and
 * posts to getMarksCards. result builds one MarksCardModel per returned entry, with the image URL
 * formed as serverURL + "/images/" + file name, and shows them in a vertical RecyclerView. A tap
 * on an item reaches markCardDetail, which opens MarksCardFullImage with a shared-element
 * transition; errors and empty results are shown as a Snackbar.
 */
package com.privanex.rakshakids.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.MarksCardAdapter;
import com.privanex.rakshakids.model.MarksCardModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.MarkCardListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiResponseFetcher delivers the JSON reply to result, and MarkCardListener receives item taps
 * from MarksCardAdapter.
 */
public class MarksCardActivity extends AppCompatActivity implements ApiResponseFetcher, MarkCardListener {
    private Context context = this;
    private String studentId;
    private String serverURL;
    private RecyclerView recyclerView;

    /**
     * Entries are appended in result and never cleared; one request is made per onCreate.
     */
    private ArrayList<MarksCardModel> marksArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makrks_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.marksCard);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys default to studentId "0" and an empty serverURL.
            studentId =  bundle.getString("studentId", "0");
            serverURL =  bundle.getString("serverURL", "");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerMarksCard);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This runs after the RecyclerView is set up because result attaches the adapter to it.
        loadMarksCards();
    }

    private void loadMarksCards() {
        // For serverURL "S" and studentId "12" this is "S/rkapi/api/getMarksCards?studentId=12".
        String url = serverURL + "/rkapi/api/getMarksCards?studentId=" + studentId;
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isConnectingToInternet()) {
            ApiCaller apiCaller = new ApiCaller(this, context);
            apiCaller.PostDataToServer(Request.Method.POST, url, null, true);
        }else {
            showMessage("You are not connected to Internet");
        }
    }

    /**
     * Shows a long Snackbar on the root layout with white text on the main dark color.
     */
    void showMessage(String s) {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.activity_makrks_card);
        Snackbar snackbar = Snackbar.make(rootLayout, ""+s, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white ));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }
    @Override
    public void result(JSONObject response) {
        Log.d("marks", "result: "+response);
        try {
            // getString returns a numeric errorCode as text, so both 0 and "0" count as success.
            if (response.getString("errorCode").equals("0")) {
                JSONArray marks = response.getJSONArray("marksCard");
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject object = marks.getJSONObject(i);
                    MarksCardModel marksCardModel = new MarksCardModel();
                    // A "marksCard" value of "m1.jpg" becomes "S/images/m1.jpg" for serverURL "S".
                    marksCardModel.setMarksCard(serverURL + "/images/" + object.getString("marksCard"));
                    marksCardModel.setMarksId(object.getString("markscardId"));
                    marksCardModel.setMarksType(object.getString("examType"));
                    marksArrayList.add(marksCardModel);
                    Log.d("marks", "result: "+serverURL + "/images/" + object.getString("marksCard"));
                }
                // errorCode 0 with an empty array gives the same message as an error code.
                if (marksArrayList.size() > 0) {
                    MarksCardAdapter marksCardAdapter = new MarksCardAdapter(marksArrayList, context, this);
                    recyclerView.setAdapter(marksCardAdapter);
                }else {
                    showMessage("Mark Cards Not Found");
                }
            }else {
                showMessage("Mark Cards Not Found");
            }
        } catch (JSONException e) {
            showMessage("Something went wrong, Please try again");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void markCardDetail(String markCard, String title, ImageView markImage) {
        Intent i = new Intent(context, MarksCardFullImage.class);
        Bundle bundle = new Bundle();
        bundle.putString("imagesMarks", markCard);
        bundle.putString("titleMarks", title);
        i.putExtras(bundle);

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, markImage, ViewCompat.getTransitionName(markImage));
        context.startActivity(i, options.toBundle());
    }
}
