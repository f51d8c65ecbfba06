/*
 * Shows one student's notifications in a list and clears that student's pending system
 * notifications. onCreate takes studentId and serverURL from the intent extras and the email from
 * the default preferences, and finishes at once when no email is stored. When online, hitApi sends
 * the request through ApiCaller with this activity as the ApiResponseFetcher. result() then
 * refills the static notificationModelArrayList and either binds it with showData or shows a
 * Snackbar through showMessage. GetNotifications is a separate AsyncTask path that does a GET with
 * the same parsing and ends in showData. onResume cancels the notification ids stored for the
 * student and then empties that store.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.NotificationsAdapter;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.handler.ServiceHandler;
import com.privanex.rakshakids.model.NotificationModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications Activity
 */
public class NotificationsActivity extends AppCompatActivity implements ApiResponseFetcher {
    private ConnectionDetector connectionDetector;
    private TextView noDataText;
    private ListView listView;
    private String email;
    private String serverURL;
    // Progress Dialog
    private ProgressDialog pDialog;
    private String studentId;
    private String name;
    private String updatedDate;
    private Context context;

    // Notifications Model Array
    public static ArrayList<NotificationModel> notificationModelArrayList = new ArrayList<>();
    /**
     * The last "notifications" array that was parsed; each parse replaces it.
     */
    private JSONArray notifications;

    /**
     * The activity is its own Context, kept in context for the Snackbar colour and for ApiCaller.
     * The ConnectionDetector is built here, before onCreate, holding the activity.
     */
    public NotificationsActivity() {
        connectionDetector = new ConnectionDetector(this);
        context=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.notification);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Without extras, studentId and serverURL stay null; hitApi and onResume still read them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }
        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        email = mPrefsManager.getString("email", null);
        name = mPrefsManager.getString("name", null);

        // finish() does not stop onCreate, so with no email stored onCreate returns here, before
        // the views are looked up and the request goes out.
        if (email == null) {
            finish();
            return;
        }
        noDataText = (TextView) findViewById(R.id.noDataText);
        // noDataText starts hidden; showData, or the offline branch below, decides later whether
        // it shows.
        if (noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.list_view_notifications);
        RobotoTextView dateNoText = (RobotoTextView) findViewById(R.id.list_item_date_no);
        RobotoTextView dateMonthText = (RobotoTextView) findViewById(R.id.list_item_date_month);
        listView.setBackgroundResource(R.drawable.background_common);
        // Offline, no request is made and no adapter is set, so the screen keeps noDataText and
        // the info dialog until the activity is recreated.
        if (connectionDetector.isConnectingToInternet()) {
            hitApi();
        } else {
            if (noDataText.getVisibility() == View.GONE) {
                noDataText.setVisibility(View.VISIBLE);
            }
            DialogInfoUtils dialog = new DialogInfoUtils(NotificationsActivity.this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }


    /**
     * Runs on the UI thread after a successful parse. It builds a new adapter over the shared
     * static list on every call and shows noDataText only when that list is empty. The 8dp divider
     * height with a null divider gives blank gaps between items, and clipToPadding false lets rows
     * scroll through the 12dp padding. At density 2.0 these are 16px and 24px; applyDimension
     * returns a float and the cast truncates it.
     */
    void showData() {
        if (notificationModelArrayList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        NotificationsAdapter mNotificationsAdapter = new NotificationsAdapter(this, notificationModelArrayList);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        Resources resources = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
        listView.setDividerHeight(px);
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        listView.setPadding(px, px, px, px);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The ListView itself shows R.id.empty whenever the adapter reports no items, in addition
        // to the noDataText toggle above.
        LinearLayout emptyText = (LinearLayout) findViewById(R.id.empty);
        listView.setEmptyView(emptyText);
        listView.setAdapter(mNotificationsAdapter);


    }

    /**
     * Only GetNotifications.onPreExecute assigns pDialog. Dismissing it here means a shown dialog
     * does not stay attached to the paused activity.
     */
    protected void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    protected void onResume() {
        super.onResume();
        try {
            // Uses a preferences file and key that are both built from studentId, e.g. studentId
            // "42" gives file "ServiceNotificationNotification42" and key "42Notification". Each
            // stored string is parsed as an int notification id and cancelled. An entry that is
            // not a number throws NumberFormatException, which is caught for that entry alone, so
            // the remaining ids are still cancelled. Afterwards the whole file is cleared, other
            // keys included. If the set is absent, nothing is cleared.
            SharedPreferences sharedPreferences = getSharedPreferences("ServiceNotificationNotification" + studentId, Context.MODE_PRIVATE);
            String notificationKey = studentId + "Notification";
            NotificationManager manager =
                    (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
            Set<String> notiIdList = sharedPreferences.getStringSet(notificationKey, null);
            ArrayList<String> arrayList = new ArrayList<>();
            if (notiIdList != null) {
                arrayList.addAll(notiIdList);
                Log.d("storesharedNotification", "" + arrayList);
                for (String notificationId : arrayList) {
                    if (manager != null) {
                        try {
                            manager.cancel(Integer.parseInt(notificationId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                sharedPreferences.edit().clear().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetNotifications extends AsyncTask<Void, Void, Void> {
        /**
         * Shows a non-cancelable progress dialog that stays until onPostExecute dismisses it. It
         * is stored in pDialog so that onPause can dismiss it as well.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(NotificationsActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Runs off the UI thread and fills the static list in place. For studentId 42 the URL ends
         * in "/rkapi/api/getNotifications?studentId=42". errorCode is only logged here, not
         * checked. If "errorCode" is missing, the JSONException is thrown before the clear and the
         * previous entries remain. A missing field in a later item leaves the list holding only
         * the items before it.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String url = serverURL + "/rkapi/api/";
            url += "getNotifications?studentId=" + studentId;
            Log.i("URL", url);
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
            Log.i("Response: ", "> " + jsonStr);
            // A null body from ServiceHandler skips parsing, and onPostExecute still calls
            // showData with whatever the list holds.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Log.i("Response", jsonObj.getString("errorCode"));
                    notificationModelArrayList.clear();
                    // Getting JSON Array node
                    notifications = jsonObj.getJSONArray("notifications");
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject notificationObject = notifications.getJSONObject(i);
                        Log.i("Notifications", notificationObject.getString("heading"));
                        NotificationModel notificationModel = new NotificationModel();
                        notificationModel.setHeading(notificationObject.getString("heading"));
                        notificationModel.setContent(notificationObject.getString("content"));
                        notificationModel.setNotificationDate(notificationObject.getString("notificationDate"));
                        notificationModel.setNotificationTime(notificationObject.getString("notificationTime"));
                        notificationModelArrayList.add(notificationModel);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        /**
         * Calls showData after every run, whether parsing succeeded, failed, or got no response.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
            showData();

        }
    }

    /**
     * Builds the same URL as GetNotifications but sends it as a POST with a null body. The reply
     * comes back through result() because this activity is passed as the fetcher.
     */
    private void hitApi() {
        String url = serverURL + "/rkapi/api/";
        url += "getNotifications?studentId=" + studentId;
        Log.i("URL", url);
        new ApiCaller(this, context).PostDataToServer(Request.Method.POST, url, null, true);

    }
    /**
     * Only errorCode "0" with a non-empty array reaches showData. A non-zero code or an empty
     * array shows "Notification Empty" and does not rebind the list. A null response or a
     * JSONException shows the generic error. If the exception happens part-way through the array,
     * the static list keeps only the items parsed before it.
     */
    @Override
    public void result(JSONObject response) {
        Log.i("Response", "ob" + response);
        if (response != null) {
            try {
                Log.i("Response", response.getString("errorCode"));
                // The clear comes after errorCode has been read, so a response without that key
                // leaves the previous entries in place.
                notificationModelArrayList.clear();

                if (response.getString("errorCode").equals("0")) {
                    notifications = response.getJSONArray("notifications");
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject notificationObject = notifications.getJSONObject(i);
                        Log.i("Notifications", notificationObject.getString("heading"));
                        NotificationModel notificationModel = new NotificationModel();
                        notificationModel.setHeading(notificationObject.getString("heading"));
                        notificationModel.setContent(notificationObject.getString("content"));
                        notificationModel.setNotificationDate(notificationObject.getString("notificationDate"));
                        notificationModel.setNotificationTime(notificationObject.getString("notificationTime"));
                        notificationModelArrayList.add(notificationModel);
                    }
                    if (notificationModelArrayList.size() > 0) {
                        showData();
                    } else {
                        showMessage("Notification Empty");
                    }

                } else {
                    showMessage("Notification Empty");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMessage("Something went wrong, Please try again");
            }

        } else {
            showMessage("Something went wrong, Please try again");
            Log.e("ServiceHandler", "Couldn't get any data from the url");

        }
    }

    /**
     * Anchors a long Snackbar on R.id.ll_frame, with white text on main_color_dark; the string
     * concatenation turns a null message into "null".
     */
    void showMessage(String message) {

        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.ll_frame);
        Snackbar snackbar = Snackbar.make(frameLayout, ""+message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();

    }


}
