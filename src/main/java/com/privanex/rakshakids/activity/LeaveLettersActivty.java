/*
 * Lists the leave letters sent for one student and opens the sending screen from a floating
 * button, passing on the same student id and server URL. Each onResume fetches the list again
 * through ApiCaller, so a letter sent on the other screen appears on return. result fills
 * leaveLetterModels from the reply and showData shows it or the no-data text. The screen closes at
 * once when no email is stored in the default preferences.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.LeaveLetterAdapter;
import com.privanex.rakshakids.model.LeaveLetterModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveLettersActivty extends AppCompatActivity implements ApiResponseFetcher {
    /**
     * Filled only by result; cleared before each refill so repeated fetches don't add the same
     * letters twice.
     */
    private ArrayList<LeaveLetterModel> leaveLetterModels = new ArrayList<>();
    private LeaveLetterAdapter leaveLetterAdapter;
    private ConnectionDetector connectionDetector = new ConnectionDetector(this);
    private Context context = this;
    private String studentId;
    private TextView noDataText;
    LinearLayout frame;
    private String serverURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_letters_activty);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_activity_leave_letters_activty);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        frame = (LinearLayout) findViewById(R.id.ll_frame);
        // The button starts the send screen with the same studentId and serverURL extras that this
        // screen received.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LeaveLetterSendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                bundle.putString("serverURL", serverURL);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read from the app's default shared preferences.
        String email = preferences.getString("email", null);
        // Without a stored email the screen closes, and the rest of onCreate is skipped.
        if(email==null){
            finish();
            return;
        }
        noDataText = (TextView) findViewById(R.id.noDataText);
        // The no-data text starts hidden and is shown only once a reply or a failure calls for it.
        if(noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter and RecyclerView are set up only when there are items; with an empty list, an
     * adapter set up earlier is told that its rows are gone.
     */
    void showData() {
        if(leaveLetterModels.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
            leaveLetterAdapter = new LeaveLetterAdapter(context, leaveLetterModels);
            RecyclerView recyclerlistView = (RecyclerView) findViewById(R.id.list_leave_letter);
            // The list view's own size does not depend on its rows, so it skips re-measuring when
            // the data changes.
            recyclerlistView.setHasFixedSize(true);
            recyclerlistView.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerlistView.setLayoutManager(layoutManager);
            recyclerlistView.setAdapter(leaveLetterAdapter);
        }
        if (leaveLetterAdapter != null) {
            leaveLetterAdapter.notifyDataSetChanged();
        }
    }
    private void hitApi() {
        String url = serverURL + "/rkapi/api/";
        // The student id goes in the query string and no form fields are sent; a null id appears
        // as the text "null".
        url += "getLeaveLetter?studentId=" + studentId;
        ApiCaller apiCaller = new ApiCaller(this, context);
        apiCaller.PostDataToServer(Request.Method.POST, url, null, true);
    }

    @Override
    public void result(JSONObject object) {
        try {
            // Here errorCode is read as a number, so both 0 and "0" count as success.
            int errorCodeCheck = object.getInt("errorCode");
            if (errorCodeCheck == 0) {
                leaveLetterModels.clear();
                JSONArray leaveArray = object.getJSONArray("leave");
                for (int i = 0; i < leaveArray.length(); i++) {
                    JSONObject p = leaveArray.getJSONObject(i);
                    LeaveLetterModel leaveLetterModel = new LeaveLetterModel();
                    // Each entry's "reason" becomes the heading, "details" the body and
                    // "approvalStatus" the status; a missing key throws and ends in the catch
                    // below.
                    leaveLetterModel.setHeading(p.getString("reason"));
                    leaveLetterModel.setContent(p.getString("details"));
                    // The date range is stored for display, e.g. "01-02-2020 to 03-02-2020".
                    leaveLetterModel.setLeaveLetterDate(p.getString("fromDate") + " to " + p.getString("toDate"));
                    leaveLetterModel.setLeaveLetterStatus(p.getString("approvalStatus"));
                    leaveLetterModels.add(leaveLetterModel);
                }
                // An empty "leave" array empties the list, shows the no-data text and a snackbar.
                if (leaveLetterModels.size() > 0) {
                    showData();
                } else {
                    showData();
                    showMessage( "No Data Found");
                }
            } else {
                DialogInfoUtils dialog = new DialogInfoUtils(context, "Raksha Kids", object.getString("msg"));
                dialog.showDialog();
            }
        } catch (JSONException e) {
            // On a parse failure the no-data text and a generic snackbar are shown, whatever the
            // list already holds.
            noDataText.setVisibility(View.VISIBLE);
            e.printStackTrace();
            showMessage("Something went wrong, Please try again");
        }

    }
    /**
     * Cancels the notifications whose ids are stored for this student, in a preferences file and
     * under a key both built from the student id. Each id is parsed as an int, and one that fails
     * to parse or cancel is skipped. Then the whole file is cleared.
     */
    private void cancelNotification() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("ServiceNotificationKid" + studentId, Context.MODE_PRIVATE);
            String notificationKey = studentId + "Kid";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Set<String> notiIdList = sharedPreferences.getStringSet(notificationKey, null);
            // The ids are copied out of the stored set before the loop.
            ArrayList<String> arrayList = new ArrayList<>();
            if (notiIdList != null) {
                arrayList.addAll(notiIdList);
                for (String notificationId : arrayList) {
                    try {
                        notificationManager.cancel(Integer.parseInt(notificationId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sharedPreferences.edit().clear().apply();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows s as a long snackbar on the frame layout, with white text on the app's dark main
     * colour.
     */
    void showMessage(String s) {
        Snackbar snackbar = Snackbar.make(frame, ""+s, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen refetches; when offline the no-data text is shown with an info
        // dialog.
        if (connectionDetector.isConnectingToInternet()) {
                hitApi();
        } else {
            if(noDataText.getVisibility() == View.GONE) {
                noDataText.setVisibility(View.VISIBLE);
            }
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }
}
